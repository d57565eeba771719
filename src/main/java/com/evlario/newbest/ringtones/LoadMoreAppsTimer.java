package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.os.CountDownTimer;

/**
 * When the countdown ends, asks the start screen's update receiver to load the more-apps grid.
 */
class LoadMoreAppsTimer extends CountDownTimer {
    final StartActivity activity;

    LoadMoreAppsTimer(StartActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.sendBroadcast(new Intent("UpdateMoreAppMSG"));
    }
}
