// Stand-in for the mediation SDK's interstitials: none ever fills; failures go to the listener.
package mediation.ads.sdk;

import android.os.Handler;
import android.os.Looper;

import mediation.ads.sdk.listener.InterstitialErrorListener;
import mediation.ads.sdk.model.MediationError;

public class MediationSdk {
    private static final int NO_FILL = 509;
    private static InterstitialErrorListener interstitialListener;

    public static void setInterstitialListener(InterstitialErrorListener listener) {
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Reports no fill to the listener on the main thread.
     */
    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoadFailed(new MediationError(NO_FILL, "No ads to show"));
                }
            }
        });
    }

    /**
     * No interstitial is ever ready, so the show fails on the main thread.
     */
    public static void showInterstitial() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onAdShowFailed(new MediationError(NO_FILL, "No ads to show"));
                }
            }
        });
    }
}
