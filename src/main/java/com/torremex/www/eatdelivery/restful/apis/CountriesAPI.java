/*
 * Fetches every country with its calling code in one unpaged GET, parsed into CountriesItems.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.items.CountriesItems;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CountriesAPI {
    @GET("Common/GetAllCountriesWithCallingCode")
    Call<CountriesItems> getCountries();
}
