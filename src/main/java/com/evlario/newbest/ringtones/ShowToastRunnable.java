/*
 * A Runnable that shows a toast for a string resource using the activity's application context and
 * the given duration. Any exception is logged under this class's simple name instead of being
 * thrown.
 */
package com.evlario.newbest.ringtones;

import android.widget.Toast;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class ShowToastRunnable implements Runnable {
    final BaseActivity activity;
    final int messageResId;
    final int duration;

    ShowToastRunnable(BaseActivity activity, int messageResId, int duration) {
        this.activity = activity;
        this.messageResId = messageResId;
        this.duration = duration;
    }

    @Override
    public void run() {
        try {
            Toast.makeText(activity.getApplicationContext(), messageResId, duration).show();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, getClass().getSimpleName() + ".showToast() had an error");
        }
    }
}
