/*
 * Stand-in for the OneSignal push SDK (see OneSignal): takes the HMS push token and messages. The
 * token becomes this device's push token; a message is shown as a notification.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.huawei.hms.push.RemoteMessage;

public class OneSignalHmsEventBridge {

    public static void onNewToken(Context context, String token) {
        OneSignal.setPushToken(context, token);
    }

    public static void onMessageReceived(Context context, RemoteMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The raw payload becomes the text; real OneSignal parses it as its JSON.
        android.app.Notification notification = new android.app.Notification.Builder(context, "push")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message.getData())
                .build();
        manager.notify(message.getMessageId() == null ? 0 : message.getMessageId().hashCode(), notification);
    }
}
