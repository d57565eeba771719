// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad that never gets an ad (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class InterstitialAd {
    private final Handler mainHandler;
    private AdListener adListener;
    private String adUnitId;
    private boolean loading;

    public InterstitialAd(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loading lasts until the no-fill result is reported to the listener on the main thread.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Never loaded, so showing only logs, as the SDK does for an ad that is not ready.
     */
    public void show() {
        Log.w("Ads", "The interstitial " + adUnitId + " wasn't loaded yet.");
    }
}
