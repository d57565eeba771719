/*
 * Handles an uncaught exception by logging it to Crashlytics, then starting StartActivity with a
 * "restart" extra and scheduling the same launch through AlarmManager, and finally ending the
 * process.
 */
package com.evlario.newbest.ringtones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

/**
 * Bắt lỗi crash, cho chạy lại app
 */
public class RingUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultUncaught;

    public RingUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        defaultUncaught = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Save the fact we crashed out.
            Crashlytics.logException(ex);
            MainApplication app = MainApplication.getInstance();
            if (app != null) {
                Context context = app.getApplicationContext();
                Intent intent = new Intent(context, StartActivity.class);
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK drops the activities of the crashed task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("restart", "true");
                app.getApplicationContext().startActivity(intent);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The RTC alarm fires 800 ms of wall-clock time after the crash and does not wake
                // a sleeping device.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis()
                        + 800, pendingIntent);
            }

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even if logging or launching threw, so the process always exits with status 2.
			System.exit(2);
		}
	}
}
