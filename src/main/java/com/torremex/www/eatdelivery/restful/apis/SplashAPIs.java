/*
 * Pairs a version check, which sends the application id and the current version number as query
 * Strings, with postException, which uploads an exception log body built by the caller.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.items.ApplicationVersion;
import com.torremex.www.eatdelivery.items.ResendSMS;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SplashAPIs {

    @GET("Common/GetApplicationVersion")
    Call<ApplicationVersion> getApplicationVersion(@Query("applicationId")String applicationId,
                                              @Query("currentVersionNumber")String currentVersionNumber);

    @POST("Common/ApplicationLogException")
    Call<ResendSMS> postException(@Body RequestBody applicationLogException);
}
