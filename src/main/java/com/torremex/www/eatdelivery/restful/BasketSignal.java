/*
 * Tells the backend about basket changes: each public method reads the stored access token and, if
 * there is one, sends a status update with a fixed numeric status, 1 from AddSignal and 2 from
 * deleteAllSignal. Requests go out asynchronously and their outcome is only logged, so callers get
 * no result back.
 */
package com.torremex.www.eatdelivery.restful;

import android.content.Context;
import android.util.Log;

import com.torremex.www.eatdelivery.restful.apis.BasketStatus;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasketSignal {

    /**
     * Holds the most recent request; each public method replaces it just before callAPI enqueues
     * it.
     */
    private Call<Void> call;
    private BasketStatus apiService = RetrofitNoAuthentication.getClient().create(BasketStatus.class);

    public void AddSignal(WeakReference<Context> weakReferenceContext) {
        String token = UtilityHelper.getAccessToken(weakReferenceContext.get());
        if (token != null) {
            call = apiService.updateCustomerBasketStatus(1, token);
            callAPI();
        }
    }

    public void deleteAllSignal(WeakReference<Context> weakReferenceContext) {
        String token = UtilityHelper.getAccessToken(weakReferenceContext.get());

        if (token != null) {
            call = apiService.updateCustomerBasketStatus(2, token);
            callAPI();
        }
    }

    private void callAPI() {
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                Log.e("onResponse", "BasketSignal");

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("onFailure", "BasketSignal");
            }
        });

    }
}
