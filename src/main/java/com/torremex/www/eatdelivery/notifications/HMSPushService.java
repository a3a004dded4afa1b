/*
 * Receives Huawei Mobile Services push events and passes each new push token and each incoming
 * message, unchanged, with this service, to OneSignal's HMS event bridge.
 */
package com.torremex.www.eatdelivery.notifications;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.onesignal.OneSignalHmsEventBridge;

public class HMSPushService extends HmsMessageService {

    @Override
    public void onNewToken(String token) { OneSignalHmsEventBridge.onNewToken(this, token); }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        OneSignalHmsEventBridge.onMessageReceived(this, message);
    }

}
