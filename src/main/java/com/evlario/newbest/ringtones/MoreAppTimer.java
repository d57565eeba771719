package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.os.CountDownTimer;

import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

/**
 * When the countdown ends, switches to full data and the stored server.
 */
class MoreAppTimer extends CountDownTimer {

    final MainApplication.InitTask callback;
    final AppPrefs settings;
    final MainApplication app;

    MoreAppTimer(MainApplication.InitTask callback, long millisInFuture, long countDownInterval, AppPrefs appPrefs, MainApplication app) {
        // millisInFuture is the total countdown and countDownInterval is the tick interval.
        super(millisInFuture, countDownInterval);
        this.callback = callback;
        settings = appPrefs;
        this.app = app;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        settings.put("getfulldata", Boolean.TRUE).clearCache();
        RequestConfig.getInstance().setServer(settings.getServer());
        // The online ringtone list is dropped.
        RingtoneHelper.onlineRingtones = null;
        // The broadcast is sent only while one of the app's screens is showing.
        if(app.screenShowing) {
            Intent intent = new Intent("UpdateMoreAppMSG");
            app.sendBroadcast(intent);
        }
    }
}
