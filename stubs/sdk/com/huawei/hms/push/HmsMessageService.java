/*
 * Stand-in for Huawei HMS push (not served by the registry): the service that HMS calls with a new
 * push token or an incoming message. Here a run or test calls onNewToken and onMessageReceived.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
