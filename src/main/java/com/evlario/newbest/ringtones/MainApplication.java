package com.evlario.newbest.ringtones;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evlario.newbest.ringtones.analytics.AnalyticsTracker;
import com.evlario.newbest.ringtones.analytics.StartupInitializer;
import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.data.DataLoader;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;
import com.evlario.newbest.ringtones.model.JsonSetting;
import com.evlario.newbest.ringtones.startup.BestUrlChooser;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.evlario.newbest.ringtones.startup.SettingsSync;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * The application: holds the device id and the analytics events, and starts the start-up work.
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    /**
     * The device's ANDROID_ID, sent with every request.
     */
    public static String deviceId = "";
    /**
     * The analytics group id: the app's version name.
     */
    public static String versionName = "";

    /**
     * True while one of the app's screens is showing.
     */
    boolean screenShowing = false;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RingtoneHelper.logThrowable(e);
        }
        new InitTask().execute();
    }

    /**
     * The SIM's country, else the network's, else the locale's, in upper case; "OT" when none is
     * known.
     */
    public static String detectCountryCode() {
        TelephonyManager telephony = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? "OT" : country.toUpperCase();
    }

    public void setScreenShowing(boolean screenShowing) {
        this.screenShowing = screenShowing;
    }

    public void handleEvent(String screenName) {
        AnalyticsTracker.getInstance().logEvent(screenName, 1);
    }

    public void trackEvent(String category, String action, String label) {
        AnalyticsTracker.getInstance().logEvent(category, action, label, 1);
    }

    public void trackEventDetail(String category, String action, String label, String detail) {
        AnalyticsTracker.getInstance().logEvent(category + "_" + action, label, detail, 1);
    }

    /**
     * Asks DetailActivity to close once its interstitial is done.
     */
    public void sendCloseDetailBroadcast() {
        Intent intent = new Intent("CloseDetailActivity");
        intent.putExtra("SendFrom", "MainApplication");
        sendBroadcast(intent);
    }

    /**
     * The CommonInfo of a settings JSON (model.JsonSetting).
     */
    public static CommonInfo buildCommonInfo(String json) {
        JsonSetting setting = new Gson().fromJson(json, JsonSetting.getType());
        return setting.getCommonInfo();
    }

    /**
     * Applies info: stores it in AppPrefs unless it was read from stored (null means new
     * settings), points RequestConfig at it and probes for the best storage off the main thread.
     */
    public static void syncServerData(MainApplication app, CommonInfo info, AppPrefs stored) {
        if (stored == null) {
            SettingsSync.applyConfig(info);
        }
        RingtoneHelper.commonInfo = info;
        RequestConfig.init(info, Locale.getDefault().getLanguage(), AppPrefs.getInstance().getCountry());
        new Thread(new BestUrlChooser()).start();
    }

    /**
     * The start-up work: the delay config, the bundled lists and the stored settings in the
     * background, then the timer that switches to full data after await_send seconds.
     */
    class InitTask extends AsyncTask<Void, Void, CommonInfo> {
        @Override
        protected CommonInfo doInBackground(Void... params) {
            StartupInitializer.initialize();
            DataLoader.ensureDataExtracted(MainApplication.this);
            AppPrefs prefs = AppPrefs.getInstance();
            CommonInfo info = CommonInfo.newCommonInfo(prefs);
            syncServerData(MainApplication.this, info, prefs);
            return info;
        }

        @Override
        protected void onPostExecute(CommonInfo info) {
            AppPrefs prefs = AppPrefs.getInstance();
            // info holds the default wait for when none is stored yet.
            long wait = prefs.getInt("await_send", info.getAwaitSend()) * 1000L;
            new MoreAppTimer(this, wait, 1000L, prefs, MainApplication.this).start();
        }
    }
}
