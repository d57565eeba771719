/*
 * Process-wide handler for uncaught exceptions. It reports the exception to Crashlytics, then,
 * when the application instance exists, launches the start screen with a "restart" extra and arms
 * an AlarmManager alarm to launch it again about 800 ms later. The process then exits with status
 * 2 in every case.
 */
package com.evlario.newbest.ringtones;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CrashRestartHandler
        implements Thread.UncaughtExceptionHandler {


    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashRestartHandler(
            Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable exc) {

        try {
            com.crashlytics.android.Crashlytics.logException(exc);
            Application application = MainApplication.getInstance();
            if (application != null) {
                Context context = application.getApplicationContext();
                Intent intent = new Intent(context, StartActivity.class);
                // NEW_TASK is required to start an activity from the application context, and
                // CLEAR_TASK together with CLEAR_TOP drops the activity stack of the crashed
                // process.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("restart", "true");

                application.getApplicationContext().startActivity(intent);

                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 800, pendingIntent);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Runs even when the restart steps throw, so the process always ends here; a launch
            // already requested and the alarm set above are meant to bring the app back.
            System.exit(2);
        }
    }
}
