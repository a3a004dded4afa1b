package com.torremex.www.eatdelivery.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Set by each screen as the default handler: an uncaught exception restarts the app at Splash with
 * the screen's name and the stack trace as the ClassName and StackTrace extras, which Splash sends
 * to the server, then ends the crashed process.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Class<?> restartClass;
    private final String className;

    public CustomExceptionHandler(Context context, Class<?> restartClass, String className) {
        // The application context, so the handler does not hold on to the screen it was made for.
        this.context = context.getApplicationContext();
        this.restartClass = restartClass;
        this.className = className;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        Log.e("CustomExceptionHandler", className + " (" + restartClass.getName() + ")\n" + stackTrace);

        // The launcher activity, Splash, reads these two extras and reports the crash.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("ClassName", className);
        intent.putExtra("StackTrace", stackTrace.toString());
        // The restart clears the old task, so Splash starts alone and not over the crashed
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Scheduled 500 ms ahead because the process is killed on the next line. The alarm fires
        // after that and starts Splash. RTC does not wake a sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        // The process ends here, so the default handler and its crash dialog are never reached.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
