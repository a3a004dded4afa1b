/*
 * getNotificationToken reads the OneSignal device state and returns silently when the activity is
 * gone, there is no state or there is no user id. Otherwise it sends the id and, only on a
 * successful response, saves it under "playerId". Only a weak reference to the activity is held,
 * so the request does not keep the screen alive, and the callback looks it up again.
 */
package com.torremex.www.eatdelivery.utils;

import android.app.Activity;

import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.restful.RetrofitClient;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends this device's push id to the server (Notification/UpdateNotificationToken) and, once the
 * server took it, keeps it as "playerId" so that it is not sent again.
 */
public class UpdateNotificationToken {

    private final WeakReference<Activity> activity;

    public UpdateNotificationToken(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    public void getNotificationToken() {
        Activity context = activity.get();
        OSDeviceState deviceState = OneSignal.getDeviceState();
        if (context == null || deviceState == null || deviceState.getUserId() == null) {
            return;
        }
        // The same value is captured for the callback, so what is saved is exactly what was sent.
        final String token = deviceState.getUserId();
        RetrofitClient.getInstance(context).getAPIWorker().putUpdateNotiToken(token).enqueue(new Callback<VerifyMobileNumber>() {
            @Override
            public void onResponse(Call<VerifyMobileNumber> call, Response<VerifyMobileNumber> response) {
                // The response can arrive after the activity is gone; then nothing is saved.
                Activity current = activity.get();
                if (current != null && response.body() != null && Boolean.TRUE.equals(response.body().getIsSucceeded())) {
                    UtilityHelper.putPref("playerId", token, current);
                }
            }

            @Override
            public void onFailure(Call<VerifyMobileNumber> call, Throwable t) {
            }
        });
    }
}
