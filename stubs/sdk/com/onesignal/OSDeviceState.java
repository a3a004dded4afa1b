/*
 * Stand-in for the OneSignal push SDK (see OneSignal): this device's push user id and token.
 */
package com.onesignal;

public class OSDeviceState {

    private final String userId;
    private final String pushToken;

    OSDeviceState(String userId, String pushToken) {
        this.userId = userId;
        this.pushToken = pushToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
