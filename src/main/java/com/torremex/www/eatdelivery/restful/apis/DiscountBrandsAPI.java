/*
 * Requests one page of discount brands near a coordinate, sending apiVersion, latitude, longitude
 * and pageNumber as query values. Replies share BrandsListModel with the other brand lists.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.home.models.BrandsListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DiscountBrandsAPI {

    @GET("Brand/GetDiscountBrand")
    Call<BrandsListModel> getDiscountBrand(@Query("apiVersion")int apiVersion,
                                @Query("latitude")double latitude,
                                @Query("longitude")double longitude,
                                @Query("pageNumber")int pageNumber);

}
