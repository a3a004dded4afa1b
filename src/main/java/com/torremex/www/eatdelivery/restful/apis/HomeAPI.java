/*
 * Provides two reads scoped to one merchant and position. getHomeDetails returns a HomeBrandsModel
 * in a single request, while getBrands pages through the merchant's brands as a BrandsListModel.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.home.models.BrandsListModel;
import com.torremex.www.eatdelivery.home.models.HomeBrandsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeAPI {
    /**
     * pageNumber comes before apiVersion here, the reverse of getHomeDetails' order, so positional
     * int arguments must follow this signature.
     */
    @GET("Brand/GetMerchantBrands")
    Call<BrandsListModel> getBrands(@Query("merchantId") int merchantId,
                                    @Query("pageNumber") int pageNumber,
                                    @Query("apiVersion")int apiVersion,
                                    @Query("latitude") double latitude,
                                    @Query("longitude") double longitude);

    @GET("Brand/GetHomeDetails")
    Call<HomeBrandsModel> getHomeDetails(@Query("merchantId")int merchantId,
                                         @Query("apiVersion")int apiVersion,
                                         @Query("latitude") double latitude,
                                         @Query("longitude") double longitude);
}
