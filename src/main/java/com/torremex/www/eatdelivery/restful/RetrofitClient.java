/*
 * Builds one process-wide Retrofit APIWorker whose OkHttp client stamps common headers and the
 * stored access token on each request. When a response comes back 401, the interceptor fetches a
 * new token synchronously through a separate plain Retrofit instance, stores it with a "bearer "
 * prefix and retries the request once with it. getInstance creates the client on first use, and
 * getAPIWorker hands out the shared worker.
 */
package com.torremex.www.eatdelivery.restful;

import android.content.Context;

import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.restful.apis.APIWorker;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient
{

    private APIWorker apiWorker;
    /**
     * Lazily created by getInstance; the Context given on the first call is captured by the
     * interceptor and used for every later token read and write, and later contexts are ignored.
     */
    private static RetrofitClient instance = null;
    /**
     * Seconds, applied to both the connect and read timeouts of the main client only.
     */
    public static final int REQ_TIMEOUT = 15;

    public static RetrofitClient getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new RetrofitClient(context);
        }
        return instance;
    }

    private RetrofitClient(Context context)
    {
        buildRetrofit(context);
    }

    private void buildRetrofit(final Context context)
    {
        //Logger to view API Response in local
        HttpLoggingInterceptor log = new HttpLoggingInterceptor();
        log.level(HttpLoggingInterceptor.Level.BODY);
        log.redactHeader("Authorization");

        try
        {
            // Add the common headers to every request
            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
                        // Headers are added to a copy, so the chain's original request is left
                        // unchanged.
                        Request request = chain.request().newBuilder()
                                .addHeader("UserLanguage", String.valueOf(GlobalConstants.UserLanguageValue))
                                .addHeader("UserDevicePlatform", "2")
                                .addHeader("NewMobileVersion", "11")
                                .build();

                        // The "Authorization" header carries the access token
                        String accessToken = UtilityHelper.getAccessToken(context);
                        // The token is read on every request, so a token saved by a refresh takes
                        // effect on the next call without rebuilding the client.
                        Response response = null;
                        if (accessToken != null)
                        {
                            Headers headers = request.headers().newBuilder().add("Authorization", accessToken).build();
                            response = chain.proceed(request.newBuilder().headers(headers).build());
                        } else
                        {
                            response = chain.proceed(request);
                        }

                        if (response.code() == 401)
                        {
                            // Refresh the token synchronously
                            retrofit2.Response<DataResponse> tokenResponse = getRefreshToken(context);

                            if (tokenResponse.code() != 401 && tokenResponse.isSuccessful())
                            {
                                if (tokenResponse.body() != null && tokenResponse.body().getIsSucceeded())
                                {
                                    if (tokenResponse.body().getData() != null)
                                    {
                                        String value = tokenResponse.body().getData();
                                        value = "bearer " + value;
                                        UtilityHelper.putPref("AccessToken", value, context);

                                        //request creation
                                        Request newRequest = request.newBuilder()
                                                .header("Authorization", value)
                                                .build();

                                        // The first response must be closed before proceed is
                                        // called again, otherwise its connection is not released.
                                        response.close();
                                        // retry the request
                                        return chain.proceed(newRequest);
                                    }
                                }
                            }
                        }

                        // Reached with the original response when the code is not 401 or any
                        // refresh check fails, including a refresh that itself returns 401; a
                        // retried request is never refreshed again.
                        return response;

                    }
            ).addInterceptor(new CurlLoggingInterceptor())
                    .addInterceptor(log)
                    .connectTimeout(REQ_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(REQ_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            //BaseURL
            String baseUrl = RetrofitNoAuthentication.getBaseUrl();

            //Call base url and add convertors
            Retrofit restAdapter = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            apiWorker = restAdapter.create(APIWorker.class);
        } catch (Exception e)
        {
            // If building fails, apiWorker stays null and getAPIWorker returns null.
            e.printStackTrace();
        }

    }

    /**
     * Uses a Retrofit instance without the custom client, so the refresh request skips these
     * interceptors and cannot trigger another refresh; it sends the session token and blocks in
     * execute until done.
     */
    private retrofit2.Response<DataResponse> getRefreshToken(Context context) throws IOException
    {

        //BaseURL
        String baseUrl = RetrofitNoAuthentication.getBaseUrl();

        //Call base url and add convertors
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        APIWorker apiService = restAdapter.create(APIWorker.class);

        Call<DataResponse> call = apiService.getNewAccessToken(UtilityHelper.getSessionToken(context));

        return call.execute();
    }

    public APIWorker getAPIWorker()
    {
        return apiWorker;
    }
}
