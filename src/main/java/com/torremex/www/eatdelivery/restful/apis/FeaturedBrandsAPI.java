/*
 * Fetches featured brands near a coordinate one page at a time. The query parameters match
 * DiscountBrandsAPI, so both can be called with the same apiVersion, position and page values.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.home.models.BrandsListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FeaturedBrandsAPI {

    @GET("Brand/GetFeaturedBrands")
    Call<BrandsListModel> getFeaturedBrands(@Query("apiVersion") int apiVersion,
                                            @Query("latitude") double latitude,
                                            @Query("longitude") double longitude,
                                            @Query("pageNumber") int pageNumber);
}
