/*
 * Tells the user there is no connection. The first five runs open DialogRequireInternet, while
 * later runs, or a run whose launch fails, show a short toast.
 */
package com.evlario.newbest.ringtones.startup;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evlario.newbest.ringtones.DialogRequireInternet;
import com.evlario.newbest.ringtones.R;

final class NoInternetToast implements Runnable {
    final Context context;

    NoInternetToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (NetworkUtil.toastCount < 5) {
            // The counter rises before the launch is tried, so a failed launch still uses up one
            // of the five.
            NetworkUtil.toastCount++;
            RingtoneHelper.logMessage("mIsShowToast = " + NetworkUtil.toastCount);
            try {
                Intent intent = new Intent(context, DialogRequireInternet.class);
                // NEW_TASK is set because the activity is started from the application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
                return;
            } catch (Exception ex) {
                RingtoneHelper.logThrowable(ex);
            }
        }
        Toast.makeText(context, context.getString(R.string.msg_toast_connect_network), Toast.LENGTH_SHORT).show();
    }
}
