// Stand-in for the mediation SDK's interstitial listener: told when a load or a show fails.
package mediation.ads.sdk.listener;

import mediation.ads.sdk.model.MediationError;

public interface InterstitialErrorListener {
    void onAdLoadFailed(MediationError error);

    void onAdShowFailed(MediationError error);
}
