/*
 * Groups the mobile verification calls. postVerifyMobileNumber posts a body built by the caller,
 * while getValidationCode and resendSMS identify the attempt with a TempSessionToken header passed
 * on each call.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.items.CheckValidationCode;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface RegstrationAPI {

    @POST("Profile/VerifyMobileNumber")
    Call<VerifyMobileNumber> postVerifyMobileNumber(@Body RequestBody verifyMobileNumber);

    /**
     * Despite the get prefix this is a POST: the code travels as a query value and the request has
     * no body.
     */
    @POST("Profile/CheckValidationCode")
    Call<CheckValidationCode> getValidationCode(@Query("verificationCode") String validationCode,
                                                @Header("TempSessionToken") String tempSection);

    @PUT("Profile/ResendVerificationCode")
    Call<ResendSMS> resendSMS(@Header("TempSessionToken") String tempSection);
}
