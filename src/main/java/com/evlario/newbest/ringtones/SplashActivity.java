/*
 * Shows a splash screen that turns an incoming link into a search key, starts the remote config
 * fetch and, one second after onResume starts a countdown, finishes itself. The overridden finish
 * cancels the timer and launches StartActivity, adding the key as the "onSearchKey" extra when
 * there is one. If the animated launch throws, a plain launch that clears the task is used
 * instead. The timer and pendingSearchKey are the state shared by these steps.
 */
package com.evlario.newbest.ringtones;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.util.Arrays;
import java.util.List;

public class SplashActivity extends BaseActivity {
    private SplashTimer timer;
    /**
     * An empty key means no extra is added to the StartActivity intent.
     */
    private String pendingSearchKey = "";

    private void handleDeepLink() {
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            String deepLink = String.valueOf(intent.getData());
            List<String> pathMarkers = Arrays.asList("/tim-kiem/", "/bai-hat/", "/danh-muc/", "/top-news", "/top-downloads");

            for (String marker : pathMarkers) {
                int index = deepLink.indexOf(marker);

                // Markers are tried in list order and the first one found at a position past the
                // start wins, because of the break below.
                if (index > 0) {
                    if (marker.equals("/top-news")) {
                        pendingSearchKey = "topnew";
                    } else if (marker.equals("/top-downloads")) {
                        pendingSearchKey = "topdown";
                    } else {
                        // Turn the rest of the link path into a search phrase
                        pendingSearchKey = deepLink.substring(index + marker.length());
                        // For example, a path tail "abc-def_ghi.html" loses ".html", then "_" and
                        // "-" become spaces, which gives "abc def ghi".
                        pendingSearchKey = pendingSearchKey.replace(".html", "").replace("_", " ").replace("-", " ").replace("%20", " ").replace("+", " ");

                        // The first pass turns dots into spaces, and later passes fold double
                        // spaces into single ones until none remain, so "a..b" becomes "a  b" and
                        // then "a b".
                        String separator = ".";
                        do {
                            pendingSearchKey = pendingSearchKey.replace(separator, " ");
                            separator = "  ";
                        } while (pendingSearchKey.contains("  "));
                    }

                    break;
                }
            }
        }

        MainApplication application = MainApplication.getInstance();
        if (application != null) {
            // The showing flag is set whether or not the link matched any marker.
            application.setScreenShowing(true);
        }

        RingtoneHelper.fetchRemoteConfig(this);
    }

    /**
     * Because the method is synchronized and checks for null, repeated onResume calls start only
     * one timer.
     */
    private synchronized void startCountdown() {
        if (timer == null) {
            // The timer lasts 1000 ms with a single tick, and onTick does nothing.
            timer = new SplashTimer(1000, 1000);
            timer.start();
        }
    }

    private void launchStartActivity() {
        Throwable error;

        try {
            // Any exception on this path, including a missing progress view, drops through to the
            // plain launch below.
            findViewById(R.id.progress_bar_loading).setVisibility(View.VISIBLE);
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.show_start_activity, R.anim.hide_activity).toBundle();

            if (!TextUtils.isEmpty(pendingSearchKey)) {
                intent.putExtra("onSearchKey", pendingSearchKey);
            }

            startActivity(intent, options);
            return;
        } catch (Exception exception) {
            error = exception;
        }

        RingtoneHelper.logThrowable(error);
        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
        // The fallback skips the animation options and clears the existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(pendingSearchKey)) {
            intent.putExtra("onSearchKey", pendingSearchKey);
        }

        startActivity(intent);
    }

    @Override
    protected void setupViews(Bundle savedState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        handleDeepLink();
    }

    @Override
    public void finish() {
        // The timer is cancelled so that a finish called early is not followed by a second finish
        // from onFinish, since every call here launches StartActivity.
        CountDownTimer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }

        launchStartActivity();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCountdown();
    }

    /**
     * A destroyed splash, e.g. one recreated on rotation, leaves the start to its new instance.
     */
    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling finish, and so launching, from the destroyed
        // instance.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private class SplashTimer extends CountDownTimer {

        public SplashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends it calls the overridden finish, which performs the launch.
            SplashActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }
}
