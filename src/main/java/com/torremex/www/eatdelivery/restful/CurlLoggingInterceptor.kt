/*
 * Logs each outgoing OkHttp request as an equivalent curl command line, then passes it on
 * unchanged. The method comes first, then every header as -H, then the body as -d, and the URL
 * last.
 */
package com.torremex.www.eatdelivery.restful

import android.util.Log

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class CurlLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var data: String? = null
        val curl = StringBuilder("curl -X " + request.method)
        for (name in request.headers.names()) {
            val value = request.headers[name]
            curl.append(" -H \"").append(name).append(": ").append(value).append("\"")
        }
        if (request.body != null) {
            // The body is serialized into an in-memory okio Buffer and read back as UTF-8 text.
            val buffer = Buffer()
            request.body!!.writeTo(buffer)
            data = buffer.readUtf8()
            curl.append(" -d '").append(data).append("'")
        }
        curl.append(" ").append(request.url)

        Log.d("curl-->", curl.toString())
        // The request that continues down the chain is the same one that was logged, without
        // changes.
        return chain.proceed(request)
    }

}
