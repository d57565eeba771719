// Stand-in for the more-apps launcher's ExitAdConfig: one shared holder of what the exit ad is given.
package moreapps.launcher.core.config;

import android.app.Activity;
import android.content.SharedPreferences;

public class ExitAdConfig {
    private static ExitAdConfig instance;
    private Activity activity;
    private String moreAppsUrl;
    private String detailUrl;
    private SharedPreferences settings;
    private String baseUrl;

    public static synchronized ExitAdConfig getInstance() {
        if (instance == null) {
            instance = new ExitAdConfig();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMoreAppsUrl(String moreAppsUrl) {
        this.moreAppsUrl = moreAppsUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setSettings(SharedPreferences settings) {
        this.settings = settings;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
