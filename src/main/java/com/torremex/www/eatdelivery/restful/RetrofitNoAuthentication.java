package com.torremex.www.eatdelivery.restful;

import com.torremex.www.eatdelivery.utils.GlobalConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the calls made before or without a session: no Authorization header is added.
 */
public class RetrofitNoAuthentication {

    private static final String DEFAULT_BASE_URL = "https://api.orders.example/WebAPI/api/";
    private static Retrofit retrofit;

    /**
     * The backend's base URL. The system property eatdelivery.baseUrl replaces the default, so a
     * run or a test can point the app at the backend stand-in on this machine.
     */
    public static String getBaseUrl() {
        return System.getProperty("eatdelivery.baseUrl", DEFAULT_BASE_URL);
    }

    /**
     * Builds one shared client on the first call. synchronized stops two threads both building it.
     * The base URL is read only then, so setting the property later has no effect.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // The lambda runs on every request, so a change to UserLanguageValue reaches the next
            // call without a rebuild. It is added before the logging interceptor, so the logged
            // request carries these headers.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .addHeader("UserLanguage", String.valueOf(GlobalConstants.UserLanguageValue))
                            .addHeader("UserDevicePlatform", "2")
                            .build()))
                    .addInterceptor(new CurlLoggingInterceptor())
                    .connectTimeout(RetrofitClient.REQ_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(RetrofitClient.REQ_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit;
    }
}
