// Stand-in for the ad mediation SDK's AdMediation: set-up and lifecycle calls with no ad networks behind them.
package ads.mediation.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class AdMediation {

    public enum AdUnit {
        INTERSTITIAL,
        BANNER
    }

    public static void init(Activity activity, String appKey, AdUnit... adUnits) {
        Log.i("AdMediation", "init " + appKey + " for " + Arrays.toString(adUnits));
    }

    /**
     * Nothing runs in the background, so pause and resume have nothing to do.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
