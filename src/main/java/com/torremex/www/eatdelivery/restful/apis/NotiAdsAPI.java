/*
 * Loads all data for one product module, chosen by a productModuleType and productModuleId pair
 * sent as query values.
 */
package com.torremex.www.eatdelivery.restful.apis;

import com.torremex.www.eatdelivery.items.NotificationAdvertiseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NotiAdsAPI {
    @GET("Product/GetProductAllData")
    Call<NotificationAdvertiseModel> getProductAllData(
              @Query("productModuleType") int productModuleType
            , @Query("productModuleId") int productModuleId);
}
