// Stand-in for the more-apps launcher library: opens app store pages and web pages, and shows a plain exit ad.
package moreapps.launcher.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import moreapps.launcher.core.config.ExitAdConfig;

public class MoreAppLauncher {
    private final ExitAdConfig config;

    private MoreAppLauncher(ExitAdConfig config) {
        this.config = config;
    }

    public static MoreAppLauncher with(ExitAdConfig config) {
        return new MoreAppLauncher(config);
    }

    /**
     * Views an http(s) URL as it is; anything else is a package name whose store page is opened.
     */
    public static void open(Context context, String target) {
        String url = target.startsWith("http://") || target.startsWith("https://") ? target : "market://details?id=" + target;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("MoreAppLauncher", "No app can open " + url, e);
        }
    }

    /**
     * The plain exit ad has no ad to show: it sends CLOSE_WAIT with showRater true through the
     * config's activity, then finishes that activity.
     */
    public void show() {
        Activity activity = config.getActivity();
        Intent intent = new Intent("CLOSE_WAIT");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("showRater", true);
        activity.sendBroadcast(intent);
        activity.finish();
    }
}
