/*
 * Fetches a merchant's special offers page by page near a coordinate. Unlike the brand list
 * endpoints, it sends no apiVersion.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.home.offers.MerchentOffersModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MerchentOffersAPI {
    @GET("Product/GetMerchantSpecialOffer")
    Call<MerchentOffersModel> getMerchantSpecialOffer(@Query("merchantId") int merchantId,
                                                      @Query("pageNumber") int pageNumber,
                                                      @Query("latitude") double latitude,
                                                      @Query("longitude") double longitude);
}
