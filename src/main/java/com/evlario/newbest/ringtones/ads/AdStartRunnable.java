/*
 * Runs on the main thread after InterstitialAdManager.tryShow posts it. It notifies AdManager and
 * starts the show delay timer, which sends the fallback unless shown turns true. It then shows the
 * mediation interstitial, calls the manager's showInterstitial, or shows nothing.
 */
package com.evlario.newbest.ringtones.ads;

import mediation.ads.sdk.MediationSdk;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class AdStartRunnable implements Runnable {
    final InterstitialAdManager owner;

    AdStartRunnable(InterstitialAdManager interstitialAdManager) {
        this.owner = interstitialAdManager;
    }

    @Override
    public void run() {
        try {
            AdManager.getInstance().onInterstitialShowing();
            this.owner.new ShowDelayTimer(this.owner.firstDelay, this.owner.retryDelay).start();
            AppPrefs prefs = AppPrefs.getInstance();

            // The mediation interstitial is shown directly only when it is enabled and ready.
            if (!prefs.isSupportIronsrc() || !MediationSdk.isInterstitialReady() || !prefs.isOpenAdEnabled()) {
                // With random style the manager's showInterstitial decides. Without it, the
                // mediation ad is shown only if open ads are on and it is ready.
                if (prefs.isRandomAdStyle()) {
                    this.owner.showInterstitial();
                    return;
                } else if (!prefs.isOpenAdEnabled() || !MediationSdk.isInterstitialReady()) {
                    return;
                }
            }
            // This path leaves shown false, so the timer still calls showFallbackAd when it
            // finishes.
            MediationSdk.showInterstitial();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "error: ");
        }
    }
}
