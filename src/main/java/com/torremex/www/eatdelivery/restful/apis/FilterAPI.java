/*
 * Loads product filter options for a location in one unpaged GET, keyed by the apiVersion,
 * latitude and longitude query values.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.home.models.FilterModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FilterAPI {

    @GET("Product/GetProductFilters")
    Call<FilterModel> getFilters(@Query("apiVersion") int apiVersion,
                                 @Query("latitude") double latitude,
                                 @Query("longitude") double longitude);
}
