/*
 * Posts a basket status code with an Authorization header passed per call. Call<Void> means the
 * reply body is discarded.
 */
package com.torremex.www.eatdelivery.restful.apis;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BasketStatus {
    @POST("Order/UpdateCustomerBasketStatus")
    Call<Void> updateCustomerBasketStatus(@Query("status")int orderStates, @Header("Authorization") String token);
}
