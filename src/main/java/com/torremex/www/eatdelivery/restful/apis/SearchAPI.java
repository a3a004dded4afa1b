/*
 * Searches home brands by a text key and a numeric searchType, filtered by location and paged.
 * Retrofit URL-encodes the key, so spaces and symbols need no escaping by the caller.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.home.models.SearchModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchAPI {

    @GET("Brand/SearchHomeBrands")
    Call<SearchModel> getSearchBrands(@Query("key")String searchKey,
                                    @Query("searchType")int searchType,
                                    @Query("apiVersion")int apiVersion,
                                    @Query("latitude")double latitude,
                                    @Query("longitude")double longitude,
                                    @Query("pageNumber")int pageNumber);
}
