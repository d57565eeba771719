/*
 * Mediation interstitial listener registered by initialize: a failed show sends the fallback at
 * once, while load failures are ignored.
 */
package com.evlario.newbest.ringtones.ads;

import mediation.ads.sdk.listener.InterstitialErrorListener;
import mediation.ads.sdk.model.MediationError;

class InterstitialCallback implements InterstitialErrorListener {
    final InterstitialAdManager owner;

    InterstitialCallback(InterstitialAdManager interstitialAdManager) {
        this.owner = interstitialAdManager;
    }

    @Override
    public void onAdLoadFailed(MediationError error) {}

    @Override
    public void onAdShowFailed(MediationError error) {
        this.owner.showFallbackAd();
    }
}
