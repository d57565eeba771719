/*
 * A countdown that acts only when it ends: ticks are ignored, and on finish it calls the
 * activity's play click handler with the playing-status icon, as if that icon had been tapped.
 */
package com.evlario.newbest.ringtones;

import android.os.CountDownTimer;

class ClickDelayTimer extends CountDownTimer {
    final DetailActivity activity;

    ClickDelayTimer(DetailActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Do nothing
    }

    @Override
    public void onFinish() {
        activity.playClickListener.onClick(activity.playingStatusIcon);
    }
}
