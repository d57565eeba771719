/*
 * Wraps Firebase Analytics in a lazily created shared instance. The constructor registers itself
 * as that instance and then calls getInstance, so whichever path creates the tracker, the first
 * getInstance call that sees the initialized flag false also runs resetConfig. logEvent builds a
 * Bundle with Firebase's item_id, item_name, value and group_id parameter keys and passes it to
 * FirebaseAnalytics when one was obtained. Errors are sent to RingtoneHelper.logThrowable instead
 * of being thrown.
 */
package com.evlario.newbest.ringtones.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class AnalyticsTracker
{
    public static String appId;
    /**
     * This flag is set to true before resetConfig runs, so later getInstance calls do not run
     * resetConfig again.
     */
    private static boolean initialized;
    private static FirebaseAnalytics analytics;
    private static AnalyticsTracker instance;
    private String groupId = "";

    /**
     * Becomes the shared instance; if FirebaseAnalytics is not obtained, analytics stays null and
     * every logEvent call silently does nothing.
     */
    public AnalyticsTracker(Context context) {
        AnalyticsTracker.instance = this;
        try {
            analytics = FirebaseAnalytics.getInstance(context);
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
            analytics = null;
        }
        // The instance was already set above, so this call creates nothing. Its effect is to
        // trigger the one-time resetConfig on the first construction.
        getInstance();
        this.groupId = MainApplication.versionName;
    }

    public static AnalyticsTracker getInstance() {
        if (AnalyticsTracker.instance == null) {
            synchronized (AnalyticsTracker.class) {
                // Creating the tracker needs the application context, so nothing is built until
                // MainApplication has an instance.
                if (AnalyticsTracker.instance == null && MainApplication.getInstance() != null) {
                    AnalyticsTracker.instance = createInstance(MainApplication.getInstance().getApplicationContext());
                }
            }
        }
        if (!AnalyticsTracker.initialized) {
            AnalyticsTracker.initialized = true;
            AnalyticsTracker.instance.resetConfig();
        }
        return AnalyticsTracker.instance;
    }

    /**
     * Flushes System.out and overwrites RingtoneHelper's two key fields with fixed strings. It
     * returns 0 on every call.
     */
    private synchronized int resetConfig() {
        // Flushed, not closed: closing this writer would also close System.out
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(System.out);
        try {
            outputStreamWriter.flush();
        } catch (IOException ignored) {
        }
        RingtoneHelper.secretKey = "YOUR_SECRET_KEY";
        RingtoneHelper.legacySecretKey = "YOUR_LEGACY_SECRET_KEY";
        return 0;
    }

    public static AnalyticsTracker createInstance(final Context context) {
        return new AnalyticsTracker(context);
    }

    /**
     * Passes empty strings, which the four-argument overload treats as absent, so only value and
     * group_id end up in the bundle.
     */
    public void logEvent(final String eventName, final int value) {
        this.logEvent(eventName, "", "", value);
    }

    /**
     * For example, logEvent("play", "42", null, 1) gives item_id=42 and value=1, plus group_id
     * when the version name is non-empty. TextUtils.isEmpty treats null and empty the same way.
     */
    public void logEvent(final String eventName, final String itemId, final String itemName, final int value) {
        final Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(itemId)) {
            bundle.putString("item_id", itemId);
        }
        if (!TextUtils.isEmpty(itemName)) {
            bundle.putString("item_name", itemName);
        }
        bundle.putInt("value", value);
        try {
            // group_id is MainApplication.versionName as read in the constructor; it is omitted
            // when empty.
            if (!TextUtils.isEmpty(this.groupId)) {
                bundle.putString("group_id", this.groupId);
            }
            if (AnalyticsTracker.analytics != null) {
                AnalyticsTracker.analytics.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    static {
        AnalyticsTracker.analytics = null;
        AnalyticsTracker.instance = null;
        AnalyticsTracker.appId = "newbest.ringtones";
        AnalyticsTracker.initialized = false;
    }
}
