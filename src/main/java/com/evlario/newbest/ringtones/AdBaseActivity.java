/*
 * Shows a banner ad only once it has loaded. refreshAds runs on every resume, keeps the ad
 * container invisible and, when the network is up, starts a banner load. BannerAdListener then
 * makes both containers visible when the load succeeds. The listener is attached at most once per
 * AdView, as tracked by adListenerAttached. hideAds clears that flag when it destroys the view in
 * onDestroy, and onPause pauses the banner.
 */
package com.evlario.newbest.ringtones;

import android.view.View;

import com.evlario.newbest.ringtones.ads.InterstitialAdManager;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.google.android.gms.ads.AdView;

public abstract class AdBaseActivity extends BaseActivity {

    protected View adLayout = null;

    /**
     * True once a BannerAdListener is set on the current adView. Reset by hideAds so the next
     * AdView found gets its own listener.
     */
    protected boolean adListenerAttached = false;

    protected AdView adView = null;

    protected View gmsAdLayout = null;

    /**
     * Needs gmsAdLayout from findAdViews. When that layout is absent, no banner request is made at
     * all.
     */
    private void loadBannerAd() {
        if (this.gmsAdLayout != null) {
            this.adView = (AdView) this.gmsAdLayout.findViewById(R.id.ad_detail);
            if (!this.adListenerAttached) {
                this.adListenerAttached = true;
                this.adView.setAdListener(new BannerAdListener(this));
            }
            InterstitialAdManager.getInstance();
            this.adView.loadAd(InterstitialAdManager.buildAdRequest());
        }
    }

    protected void findAdViews() {
        adLayout = findViewById(R.id.layout_ad);
        gmsAdLayout = findViewById(R.id.layout_gms_ads);
    }

    public void hideAds() {
        this.adListenerAttached = false;
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.adLayout != null) {
            this.adLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Containers are looked up lazily on the first call. Both branches leave adLayout invisible,
     * and only BannerAdListener.onAdLoaded reveals it.
     */
    public void refreshAds() {
        if (this.adLayout == null) {
            findAdViews();
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            this.adLayout.setVisibility(View.INVISIBLE);
            loadBannerAd();
            return;
        }
        this.adLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        hideAds();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAds();
    }
}
