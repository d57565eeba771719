// Stand-in for the ad mediation SDK's IntegrationChecker: logs the integration state.
package ads.mediation.sdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationChecker {

    public static void validate(Activity activity) {
        Log.i("IntegrationChecker", "No ad network adapters are integrated in " + activity.getPackageName());
    }
}
