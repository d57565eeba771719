/*
 * Home screen of the app. setupViews builds the toolbar and navigation drawer, initialises the ad
 * SDKs, stores the device's default tones and open times, and starts the notification service or
 * job. It also acts on extras from notifications, wires the tab views, registers three receivers
 * and starts a LoadMoreAppsTimer. A ringtone reset runs as a chain: the drawer item opens a
 * confirm dialog, the receivers react to its result, and resetRingtones does the work. When
 * permissions are missing, onRequestPermissionsResult or onResume retries the reset, guarded by
 * pendingRingtoneReset. Back presses go through the static canExitDialog gate so only one exit
 * flow runs at a time. finish, onDestroy, CLOSE_WAIT broadcasts and setCanExitDialog reopen that
 * gate.
 */
package com.evlario.newbest.ringtones;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import ads.mediation.sdk.AdMediation;
import ads.mediation.sdk.integration.IntegrationChecker;
import com.evlario.newbest.ringtones.adapter.MoreAppAdapter;
import com.evlario.newbest.ringtones.ads.InterstitialAdManager;
import com.evlario.newbest.ringtones.analytics.AnalyticsTracker;
import com.evlario.newbest.ringtones.api.HttpLoader;
import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.model.App;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.service.AlarmNotification;
import com.evlario.newbest.ringtones.service.NotifyService;
import com.evlario.newbest.ringtones.service.OriginStorageManager;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.google.android.material.navigation.NavigationView;
import moreapps.launcher.core.MoreAppLauncher;
import moreapps.launcher.core.config.ExitAdConfig;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StartActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so it outlives a single instance. It is false while an exit ad or dialog is in
     * progress, which stops further back presses from starting another exit flow.
     */
    private static boolean canExitDialog = true;
    private CloseDetailReceiver closeDetailReceiver;
    private ConfirmResetReceiver confirmResetReceiver;
    private CountDownTimer countDownTimer;
    private MoreAppAdapter moreAppAdapter;
    private GridView moreAppGrid;
    /**
     * Starts empty so that setupViews takes the keyword from the launching intent's onSearchKey
     * extra.
     */
    private String searchKey = "";

    boolean moreAppsAvailable = false;
    /**
     * Set while a ringtone reset waits on permissions. onRequestPermissionsResult and onResume
     * read it to retry or report the reset, and then clear it.
     */
    private boolean pendingRingtoneReset = false;
    /**
     * Set when the drawer's reset item opens the confirm dialog. CloseDetailReceiver consumes it
     * once, so only the first matching dialog close after that request is acted on.
     */
    private boolean resetRingtonePending = false;
    LoadAppsTask loadAppsTask = null;
    BroadcastReceiver updateReceiver = new ConnectivityReceiver(this);

    /**
     * Handles confirmResetRingtone broadcasts. An approved confirmation restores all three saved
     * defaults.
     */
    private class ConfirmResetReceiver extends BroadcastReceiver {
        ConfirmResetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isApproved", false)) {
                StartActivity.this.resetRingtones("defaultRingtoneURI", "defaultNotificationURI", "defaultAlarmURI");
            }
        }
    }

    /**
     * Handles CloseDetailActivity broadcasts. It acts only on those whose SendFrom is Dialog
     * (case-insensitive) while a reset request is outstanding.
     */
    private class CloseDetailReceiver extends BroadcastReceiver {
        CloseDetailReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String sendFrom = intent.getStringExtra("SendFrom");
            if (StartActivity.this.resetRingtonePending && "Dialog".equalsIgnoreCase(sendFrom)) {
                StartActivity.this.resetRingtonePending = false;

                if (intent.getBooleanExtra("isApproved", false)) {
                    // Approval leads to ensurePermissions(0), which requests ringtone permissions
                    // and the write-settings grant as needed.
                    StartActivity.this.requestPermissions();
                } else {
                    StartActivity.this.showMessage(R.string.permission_denied, 1);
                }
            }
        }
    }

    /**
     * Fetches the more-apps list on a background thread and fills the grid on the main thread. The
     * weak reference lets a finished activity be collected, and onPostExecute does nothing if the
     * activity is gone.
     */
    static class LoadAppsTask extends AsyncTask<String, Integer, List<App>> {
        private WeakReference<StartActivity> activity;

        LoadAppsTask(StartActivity startActivity) {
            this.activity = new WeakReference<>(startActivity);
        }

        @Override
        protected List<App> doInBackground(String... params) {
            return RingtoneApi.getMoreApps();
        }

        @Override
        protected void onPostExecute(List<App> list) {
            super.onPostExecute(list);
            StartActivity startActivity = this.activity.get();
            if (startActivity != null && startActivity.getApplicationContext() != null) {
                startActivity.findViewById(R.id.progress_loading_home).setVisibility(View.GONE);
                // A null or empty list hides the spinner and leaves the grid as it was.
                if (list == null || list.size() <= 0) {
                    startActivity.moreAppsAvailable = false;
                    return;
                }
                startActivity.showMoreApps(list);
            }
        }
    }

    private void openMyDownloads() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentId", 3);
        getApplicationContext().startActivity(intent);
    }

    private void openRequestRingtone() {
        startActivity(new Intent(getApplicationContext(), RequestRingtoneActivity.class));
    }

    /**
     * Runs only until FirstOpenTime is stored. setupViews must call this before persistOpenDate,
     * because that call sets FirstOpenTime and would make this check skip. A null URI is not
     * stored, so resetRingtones later falls back to the system default URI for that type.
     */
    private void saveDefaultRingtones() {
        try {
            AppPrefs prefs = AppPrefs.getInstance();
            if (prefs.getLong("FirstOpenTime", Long.valueOf(0)) <= 0) {
                Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
                if (ringtoneUri != null) {
                    prefs.put("defaultRingtoneURI", ringtoneUri.toString());
                }
                Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION);
                if (notificationUri != null) {
                    prefs.put("defaultNotificationURI", notificationUri.toString());
                }
                Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
                if (alarmUri != null) {
                    prefs.put("defaultAlarmURI", alarmUri.toString());
                }
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    /**
     * FirstOpenTime is written only once, and LastOpenTime on every call.
     */
    private void persistOpenDate() {
        try {
            AppPrefs prefs = AppPrefs.getInstance();
            if (prefs.getLong("FirstOpenTime", Long.valueOf(0)) <= 0) {
                prefs.put("FirstOpenTime", Long.valueOf(System.currentTimeMillis()));
            }
            prefs.put("LastOpenTime", Long.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "persistOpenDate error");
        }
    }

    /**
     * The config needs the activity, URLs and preferences before show is called. On first open, or
     * once dontshowagain is set by the rate item, the MoreAppLauncher exit screen is shown with a
     * spinner. Otherwise DialogExitActivity opens.
     */
    private void showExitAdOrDialog() {
        AppPrefs prefs = AppPrefs.getInstance();
        ExitAdConfig config = ExitAdConfig.getInstance();
        config.setActivity(this);
        config.setMoreAppsUrl(RequestConfig.getInstance().newSuggestionUrl().getUrl());
        config.setDetailUrl(RequestConfig.getInstance().newUrl("%s").getUrl());
        config.setSettings(prefs.getPreferences());
        config.setBaseUrl(RequestConfig.getInstance().getServer());
        if (prefs.getBoolean("FirstOpen", true) || prefs.getBoolean("dontshowagain", false)) {
            findViewById(R.id.progress_loading_home).setVisibility(View.VISIBLE);
            MoreAppLauncher.with(config).show();
            return;
        }
        startActivity(new Intent(this, DialogExitActivity.class));
    }

    /**
     * runOnUiThread lets callers on any thread show the toast.
     */
    private void showMessage(int message, int length) {
        runOnUiThread(new ShowToastRunnable(this, message, length));
    }

    void openMainFragment(Integer fragmentId) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentId", fragmentId);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Example: with five apps and firstIndex 3, the order is 3, 0, 1, 2, 4. The adapter is created
     * once and updated in place afterwards. An empty list makes nextInt throw, and the catch logs
     * it; LoadAppsTask never passes an empty list.
     */
    private void showMoreApps(List<App> list) {
        try {
            // A randomly picked app goes first, the rest keep their order
            List orderedApps = new ArrayList();
            int firstIndex = new Random().nextInt(list.size());
            orderedApps.add(list.get(firstIndex));
            int i = 0;
            while (i < list.size()) {
                if (firstIndex != i) {
                    orderedApps.add(list.get(i));
                }
                i++;
            }
            if (this.moreAppAdapter == null) {
                this.moreAppAdapter = new MoreAppAdapter(this, orderedApps);
                this.moreAppGrid.setAdapter(this.moreAppAdapter);
            } else {
                this.moreAppAdapter.setApps(orderedApps);
                this.moreAppAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    /**
     * If checkWriteSettingsPermission launched its dialog, nothing is reset now and
     * pendingRingtoneReset stays set for a later retry. Each key picks a tone type, with unknown
     * keys treated as ringtone, and a system default URI. A URI saved at first launch replaces
     * that default. A SecurityException stops the loop and reports permission denied; other errors
     * are logged and the loop moves on.
     */
    private void resetRingtones(String... keys) {
        // Stays set while the user is asked for the missing permissions, so the reset is retried afterwards
        this.pendingRingtoneReset = true;
        if (!checkWriteSettingsPermission()) {
            this.pendingRingtoneReset = false;

            int messageId = R.string.reset_ringtone_success;
            int length = keys.length;
            for (int i = 0; i < length; i++) {
                String key = keys[i];
                try {
                    int type = RingtoneManager.TYPE_RINGTONE;
                    Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
                    if (key.equals("defaultNotificationURI")) {
                        type = RingtoneManager.TYPE_NOTIFICATION;
                        uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                    } else if (key.equals("defaultAlarmURI")) {
                        type = RingtoneManager.TYPE_ALARM;
                        uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
                    }
                    String savedUri = AppPrefs.getInstance().getString(key, "");
                    if (!TextUtils.isEmpty(savedUri)) {
                        uri = Uri.parse(savedUri);
                    }
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), type, uri);
                    // Tracked once for each type restored.
                    getMainApplication().trackEvent("ResetRingtone", "LeftMenu", "1");
                } catch (Exception e) {
                    RingtoneHelper.logThrowable(e);
                    if (e instanceof SecurityException) {
                        messageId = R.string.permission_denied;
                        break;
                    }
                }
            }
            showMessage(messageId, 1);
        }
    }

    void openSearch(String keyword) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("onSearchKey", keyword);
        startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.show_search, R.anim.hide_search).toBundle());
    }

    /**
     * Lets other screens reopen the back-press gate.
     */
    public static void setCanExitDialog(boolean canExit) {
        canExitDialog = canExit;
    }

    @Override
    public MainApplication getMainApplication() {
        MainApplication mainApplication = (MainApplication) getApplication();
        return mainApplication == null ? MainApplication.getInstance() : mainApplication;
    }

    /**
     * Called from BaseActivity.onCreate.
     */
    @Override
    protected void setupViews(Bundle bundle) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        getMainApplication().setScreenShowing(true);
        Toolbar toolbar = (Toolbar) findViewById(R.id.top_toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setItemIconTintList(null);
        }
        // Mediation or integration-check failures are swallowed so the screen still opens.
        InterstitialAdManager.create(getApplicationContext());
        try {
            AdMediation.init(this, getString(R.string.ironsrc_app_id), AdMediation.AdUnit.INTERSTITIAL, AdMediation.AdUnit.BANNER);
            IntegrationChecker.validate(this);
        } catch (Exception ignored) {
        }
        saveDefaultRingtones();
        persistOpenDate();
        // Below API 23, NotifyService is started unless it is already running. From API 23 on, a
        // job is scheduled through RingtoneHelper instead, with the value 120.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Class serviceClass = NotifyService.class;
            if (!RingtoneHelper.isServiceRunning(this, serviceClass)) {
                startService(new Intent(this, serviceClass));
            }
        } else {
            RingtoneHelper.scheduleJob(getApplicationContext(), 120L);
        }
        // A launch from a notification carries idLastSent. It is marked sent and the launcher
        // badge count is cleared.
        String idLastSent = getIntent().getStringExtra("idLastSent");
        if (idLastSent != null && !idLastSent.isEmpty()) {
            AlarmNotification.markSent(idLastSent);
            ShortcutBadger.removeCount(getApplicationContext());
        }
        String openApp = getIntent().getStringExtra("openApp");
        if (openApp != null && openApp.length() > 0) {
            MoreAppLauncher.open(this, openApp);
        }
        // Falls back to the intent extra only when no keyword is held yet. A non-empty keyword
        // opens search at once and is tracked together with the notification id.
        if (TextUtils.isEmpty(this.searchKey)) {
            this.searchKey = getIntent().getStringExtra("onSearchKey");
        }
        if (!TextUtils.isEmpty(this.searchKey)) {
            openSearch(this.searchKey);
            getMainApplication().trackEventDetail(StartActivity.class.getSimpleName(), "OpenFromNotify", this.searchKey, idLastSent);
        }
        // Every view id in TabIdMap must exist in the layout, since the result of findViewById is
        // used without a null check. Each view gets its mapped value as its tag and shares one
        // listener.
        TabClickListener tabClickListener = new TabClickListener(this);
        Map<Integer, Integer> tabIdMap = new TabIdMap(this);
        for (Integer viewId : tabIdMap.keySet()) {
            int id = viewId.intValue();
            View tabView = findViewById(id);
            tabView.setTag(tabIdMap.get(Integer.valueOf(id)));
            tabView.setOnClickListener(tabClickListener);
        }
        this.confirmResetReceiver = new ConfirmResetReceiver();
        // Registered as not exported, so other apps cannot deliver to these receivers. onDestroy
        // unregisters each one.
        ContextCompat.registerReceiver(this, this.confirmResetReceiver, new IntentFilter("confirmResetRingtone"), ContextCompat.RECEIVER_NOT_EXPORTED);
        this.closeDetailReceiver = new CloseDetailReceiver();
        ContextCompat.registerReceiver(this, this.closeDetailReceiver, new IntentFilter("CloseDetailActivity"), ContextCompat.RECEIVER_NOT_EXPORTED);
        this.moreAppGrid = (GridView) findViewById(R.id.listMoreApp);
        ContextCompat.registerReceiver(this, this.updateReceiver, new IntentFilter("UpdateMoreAppMSG"), ContextCompat.RECEIVER_NOT_EXPORTED);
        AdManager.getInstance();
        // Kept in a field so onDestroy can cancel it.
        this.countDownTimer = new LoadMoreAppsTimer(this, 2000L, 1000L).start();
        AnalyticsTracker.getInstance().logEvent(AnalyticsTracker.appId, 1);
    }

    /**
     * Privacy policy and rate open their targets through MoreAppLauncher. Rate also stores
     * dontshowagain, which switches the exit flow to the MoreAppLauncher screen. Reset only opens
     * the confirmation dialog, and the receivers do the rest. The drawer closes for every item,
     * and returning false leaves no item shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        String target;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.privacy_policy) {
            target = "https://privacy-policy.example/";
            MoreAppLauncher.open(this, target);
        } else if (itemId != R.id.vote_app) {

            if (itemId == R.id.my_download) {
                getMainApplication().trackEvent("MyDownload", "LeftMenu", "1");
                openMyDownloads();
            } else if (itemId == R.id.request_ringtone) {
                getMainApplication().trackEvent("RequestNewRingtone", "LeftMenu", "1");
                openRequestRingtone();
            } else if (itemId == R.id.reset_ringtone) {
                resetRingtonePending = true;
                startActivity(new Intent(this, DialogConfirmResetRingtone.class));
            } else if (itemId == R.id.contact_email) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // The recipient is the menu title with its Email: prefix removed.
                intent.putExtra("android.intent.extra.EMAIL", new String[]{menuItem.getTitle().toString().trim().replace("Email:", "")});
                intent.putExtra("android.intent.extra.SUBJECT", "Send request via email");
                intent.putExtra("android.intent.extra.TEXT", "Hello, ");
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            AppPrefs.getInstance().put("dontshowagain", Boolean.valueOf(true));
            getMainApplication().trackEvent("Give5Stars", "LeftMenu", "1");
            target = getPackageName();
            MoreAppLauncher.open(this, target);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Reopens the exit gate and sets FirstOpen to false, so later back presses reach
     * DialogExitActivity unless dontshowagain is set. It clears caches and releases the ad
     * managers. A supportOpenWeb value starting with http or com. is opened on the way out. Errors
     * are printed and never stop super.finish.
     */
    @Override
    public void finish() {
        try {
            canExitDialog = true;

            AppPrefs.getInstance().put("FirstOpen", Boolean.valueOf(false));
            HttpLoader.clearCache();
            RingtoneHelper.clearCache();

            AdManager.getInstance().release();
            InterstitialAdManager.getInstance().destroy();
            String supportOpenWeb = AppPrefs.getInstance().getStringOrEmpty("supportOpenWeb");
            if (supportOpenWeb != null && (supportOpenWeb.trim().startsWith("http") || supportOpenWeb.trim().startsWith("com."))) {
                MoreAppLauncher.open(this, supportOpenWeb);
            }
            OriginStorageManager.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * An open drawer is closed first. Otherwise the exit flow starts only when the gate is open,
     * and the gate is closed at the same time. super.onBackPressed is not called, so a back press
     * alone never finishes this screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout == null || !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (canExitDialog) {
                canExitDialog = false;
                showExitAdOrDialog();
            }
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDestroy() {
        canExitDialog = true;
        // Each receiver is set to null after it is unregistered, so it is never unregistered
        // twice.
        if (this.updateReceiver != null) {
            unregisterReceiver(this.updateReceiver);
            this.updateReceiver = null;
        }
        if (this.confirmResetReceiver != null) {
            unregisterReceiver(this.confirmResetReceiver);
            this.confirmResetReceiver = null;
        }
        if (this.closeDetailReceiver != null) {
            unregisterReceiver(this.closeDetailReceiver);
            this.closeDetailReceiver = null;
        }

        if (this.loadAppsTask != null) {
            this.loadAppsTask.cancel(true);
            this.loadAppsTask = null;
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        OriginStorageManager.getInstance().shutdown();
        getMainApplication().setScreenShowing(false);
        super.onDestroy();
    }

    /**
     * Handles only the ringtone-permission request (code 111), and checks only the first result.
     * An empty result array or a granted first permission counts as success. With nothing pending,
     * success returns quietly. With a reset pending and the write grant held, the reset runs
     * again. All other paths clear the pending flag and show permission denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!this.pendingRingtoneReset) {
                        return;
                    } else if (Settings.System.canWrite(this)) {
                        resetRingtones("defaultRingtoneURI", "defaultNotificationURI", "defaultAlarmURI");
                        return;
                    }
                }

                this.pendingRingtoneReset = false;
                showMessage(R.string.permission_denied, 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from the write-settings screen or a permission dialog. The reset is
        // retried only when both the write grant and the ringtone permissions are held. The flag
        // is cleared afterwards in every case, so each request gets one retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.pendingRingtoneReset) {

            if (Settings.System.canWrite(this)) {

                if (hasRingtonePermissions(getApplicationContext())) {
                    resetRingtones("defaultRingtoneURI", "defaultNotificationURI", "defaultAlarmURI");
                } else {
                    showMessage(R.string.permission_denied, 1);
                }
            } else {
                showMessage(R.string.permission_denied, 1);
            }
            this.pendingRingtoneReset = false;
        }
    }

    /**
     * Overridden so that CLOSE_WAIT broadcasts sent through this activity hide the spinner shown
     * by showExitAdOrDialog. They also set the exit gate from the showRater extra, which is closed
     * when the extra is absent.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent);
        if ("CLOSE_WAIT".equals(intent.getAction())) {
            findViewById(R.id.progress_loading_home).setVisibility(View.GONE);
            canExitDialog = intent.getBooleanExtra("showRater", false);
        }
    }
}
