/*
 * AdMob listener for the manager's interstitial: closing the ad sends the fallback and loads the
 * next one, and opening it starts the cooldown that makes tryShow refuse new attempts.
 */
package com.evlario.newbest.ringtones.ads;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final InterstitialAdManager owner;

    InterstitialAdListener(InterstitialAdManager interstitialAdManager) {
        this.owner = interstitialAdManager;
    }

    @Override
    public void onAdClosed() {
        this.owner.showFallbackAd();
        this.owner.ensureLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        this.owner.startCooldown();
    }
}
