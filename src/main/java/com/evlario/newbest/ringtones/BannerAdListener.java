/*
 * Forwards banner load callbacks from the ad SDK to the owning AdBaseActivity. It reveals both of
 * its ad containers once a banner loads, and failures leave them hidden.
 */
package com.evlario.newbest.ringtones;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
    final AdBaseActivity activity;

    BannerAdListener(AdBaseActivity adBaseActivity) {
        this.activity = adBaseActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        this.activity.adLayout.setVisibility(View.VISIBLE);
        this.activity.gmsAdLayout.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
