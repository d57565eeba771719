/*
 * Shows a full-screen AdMob interstitial, with a mediation SDK as second choice and a close-detail
 * broadcast as the fallback. tryShow posts AdStartRunnable to the main thread, and that runnable
 * or showInterstitial picks an ad. Meanwhile ShowDelayTimer sends the fallback after firstDelay
 * unless shown turns true. Listener callbacks reload the AdMob ad after it closes and start
 * CooldownTimer after it opens, which blocks tryShow for the seconds stored under
 * waitingShowNextInter. initialize loads both ads and registers the mediation listener.
 */
package com.evlario.newbest.ringtones.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import mediation.ads.sdk.MediationSdk;
import mediation.ads.sdk.listener.InterstitialErrorListener;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private Context context;
    private InterstitialAd interstitialAd;
    private Handler handler;
    /**
     * Set false by tryShow and true by showInterstitial once an ad or the fallback has gone out;
     * ShowDelayTimer polls it.
     */
    private boolean shown = false;
    /**
     * True from the moment a CooldownTimer is built until it finishes.
     */
    private boolean inCooldown = false;

    /**
     * ShowDelayTimer length and tick interval in milliseconds: the fallback fires after 3000 ms
     * unless a tick every 500 ms sees shown.
     */
    long firstDelay = 3000L;
    long retryDelay = 500L;

    private InterstitialErrorListener adListener = null;

    private InterstitialAdManager(Context context) {
        this.context = context;
        try {
            // An initialisation failure is ignored; loading is still attempted later.
            MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        } catch (Exception e) {
        }
        // Posted runnables run on the main thread, where the show calls and the timers are
        // created.
        this.handler = new Handler(context.getMainLooper());
    }

    public static InterstitialAdManager create(Context context) {
        return new InterstitialAdManager(context);
    }

    public static AdRequest buildAdRequest() {
        Bundle bundle = new Bundle();
        // Without inter support, the AdMob extras bundle limits requests to the PG content rating.
        if (!AppPrefs.getInstance().isSupportInter()) {
            bundle.putString("max_ad_content_rating", "PG");
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        return builder.build();
    }

    public static InterstitialAdManager getInstance() {
        // Returns null while MainApplication has no instance. The second check inside the lock
        // stops two threads from both creating a manager.
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null && MainApplication.getInstance() != null) {
                    instance = create(MainApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private boolean tryShowInterstitial() {
        if (isInterstitialReady()) {
            try {
                interstitialAd.show();
                return true;
            } catch (Exception e) {
                // A failed show drops the ad, so the next ensureLoaded builds a new one.
                interstitialAd = null;
                return false;
            }
        }
        return false;
    }

    private void loadInterstitial() {
        try {
            AppPrefs prefs = AppPrefs.getInstance();
            // A stored inter_unit_id overrides the bundled unit id when it is non-empty.
            String unitId = prefs.getStringOrEmpty("inter_unit_id");
            if (TextUtils.isEmpty(unitId)) {
                unitId = context.getString(R.string.admod_ad_inter_unit_id);
            }
            interstitialAd = new InterstitialAd(this.context);
            interstitialAd.setAdUnitId(unitId);
            interstitialAd.setAdListener(new InterstitialAdListener(this));
            // interstitialAd is already set here, so ensureLoaded goes straight to loadAd instead
            // of calling back into this method.
            ensureLoaded();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "error: ");
        }
    }

    private boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Creates the ad when absent. Otherwise it requests a load only when the ad is not ready and
     * isLoading() returns false. Any exception drops the ad.
     */
    final void ensureLoaded() {
        try {
            if (interstitialAd == null) {
                loadInterstitial();
            } else if (!isInterstitialReady() && !interstitialAd.isLoading()) {
                interstitialAd.loadAd(buildAdRequest());
            }
        } catch (Exception e) {
            interstitialAd = null;
        }
    }

    final void showFallbackAd() {
        try {
            // Any failure, including a null application, is swallowed.
            MainApplication.getInstance().sendCloseDetailBroadcast();
        } catch (Exception e) {
        }
    }

    /**
     * Records whether AdMob showed or the fallback was sent. The show delay timer stops once shown
     * is true, so the fallback is not sent twice.
     */
    final synchronized void showInterstitial() {
        shown = tryShowInterstitial();
        // Without an AdMob interstitial, try the mediation one before moving on.
        if (!shown) {
            AppPrefs prefs = AppPrefs.getInstance();
            if (prefs.isOpenAdEnabled() && MediationSdk.isInterstitialReady()) {
                MediationSdk.showInterstitial();
            } else {
                showFallbackAd();
                shown = true;
            }
        }
    }

    protected void release(boolean keep) {
        // Passing false clears the singleton, so the next getInstance builds a new manager.
        if (!keep) {
            instance = null;
            interstitialAd = null;
            handler = null;
            context = null;
        }
    }

    public void startCooldown() {
        AppPrefs prefs = AppPrefs.getInstance();
        // The stored value counts seconds: 30 gives a 30000 ms cooldown with ticks every 3000 ms,
        // and 0 or less starts no cooldown.
        long nextInter = prefs.getLong("waitingShowNextInter", 0L);
        if (nextInter > 0L) {
            new CooldownTimer(nextInter * 1000L, nextInter * 100L).start();
        }
    }

    public void initialize() {
        String adStyle = AppPrefs.getInstance().getAdStyle();
        ensureLoaded();
        // The mediation listener is registered only once per manager.
        if (adListener == null) {
            adListener = new InterstitialCallback(this);
            MediationSdk.setInterstitialListener(adListener);
        }
        // The mediation ad is loaded only when open ads are on, the style is not admob_validate,
        // and no mediation ad is ready yet.
        if (AppPrefs.getInstance().isOpenAdEnabled()
                && !"admob_validate".equalsIgnoreCase(adStyle)
                && !MediationSdk.isInterstitialReady())
            MediationSdk.loadInterstitial();
    }

    public void destroy() {
        release(false);
    }

    /**
     * Returns false and falls back at once during cooldown, without inter support or without
     * network. Otherwise the attempt runs later on the main thread, with nothing shown yet.
     */
    public synchronized boolean tryShow() {
        if (inCooldown || !AppPrefs.getInstance().isSupportInter()
                || !NetworkUtil.isNetworkAvailable(context)) {
            showFallbackAd();
            return false;
        } else {
            // Reset before posting so that an earlier show does not stop the new ShowDelayTimer.
            shown = false;
            handler.post(new AdStartRunnable(this));
            return true;
        }
    }

    /**
     * Counts down firstDelay. Cancelling on a tick once shown is true skips onFinish; otherwise
     * onFinish sends the fallback.
     */
    class ShowDelayTimer extends CountDownTimer {
        public ShowDelayTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (shown) {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            showFallbackAd();
        }
    }

    private class CooldownTimer extends CountDownTimer {
        public CooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // The cooldown begins when the timer is built, before start is called.
            inCooldown = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            inCooldown = false;
        }
    }
}
