/*
 * Shared base for the app's screens. onCreate locks portrait, runs the subclass's setupViews,
 * reports the screen name to the application, installs a CrashRestartHandler around the existing
 * default handler and fetches remote config. onPause and onResume forward to the ad mediation SDK,
 * update the application's screenShowing flag and notify the storage manager. The permission
 * helpers combine runtime permission checks with the system write-settings grant. Below API 23
 * they report everything as granted, since runtime permissions do not exist there.
 * ensurePermissions chooses what to request from a request code (0, 102, 111 or 222).
 */
package com.evlario.newbest.ringtones;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.mediation.sdk.AdMediation;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.service.OriginStorageManager;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Passed with contactPermissions when ensurePermissions asks for them. 102 is also one of the
     * input codes that ensurePermissions accepts.
     */
    protected final int contactPermissionRequestCode = 102;

    protected final String[] contactPermissions = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    protected ProgressBar progressBar;

    protected final int extraPermissionRequestCode = 103;

    /**
     * Static, so all subclasses share it. hasPermissions ignores a denied MODIFY_AUDIO_SETTINGS,
     * so only the other three entries decide the result.
     */
    protected static final String[] ringtonePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECEIVE_BOOT_COMPLETED"};

    /**
     * Falls back to the static MainApplication instance when getApplication returns null.
     */
    public MainApplication getMainApplication() {
        MainApplication application = (MainApplication) getApplication();
        return application == null ? MainApplication.getInstance() : application;
    }

    protected void hideProgress() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    public void keepScreenOn() {
        if (AppPrefs.getInstance().isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Opens the system screen where the user lets this package modify system settings, using
     * request code 222. A failure to launch is logged, not thrown.
     */
    protected void openWriteSettings() {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 222);
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    /**
     * Returns true when the write grant or a ringtone permission is missing, and in that case
     * launches DialogPermissionConfirm. Below API 23 it always returns false, which callers read
     * as ready to write.
     */
    protected boolean checkWriteSettingsPermission() {
        boolean needWrite = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this) || !hasRingtonePermissions(this)) {
                needWrite = true;
            }

            if (needWrite) {
                startActivity(new Intent(this, DialogPermissionConfirm.class));
            }
        }
        return needWrite;
    }

    protected void showProgress() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate after the orientation is fixed and before the screen name is reported.
     */
    protected abstract void setupViews(Bundle bundle);

    protected boolean hasRingtonePermissions(Context context) {
        return hasPermissions(context, ringtonePermissions);
    }

    /**
     * A null context counts as granted. Returns false at the first missing permission other than
     * MODIFY_AUDIO_SETTINGS.
     */
    protected boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return true;
        }
        for (String permission : permissions) {
            // MODIFY_AUDIO_SETTINGS is not required
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED && !permission.equals("android.permission.MODIFY_AUDIO_SETTINGS")) {
                return false;
            }
        }
        return true;
    }

    protected boolean checkContactPermissionsAndPrompt(boolean prompt) {
        return checkContactPermissions(prompt, true);
    }

    /**
     * With requireWriteSettings, the system write-settings grant must also be held. With prompt
     * set, a denial opens DialogContactPermissionConfirm.
     */
    protected boolean checkContactPermissions(boolean prompt, boolean requireWriteSettings) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = hasPermissions(this, this.contactPermissions);
            if (granted && requireWriteSettings) {
                granted = Settings.System.canWrite(this);
            }
            if (prompt && !granted) {
                startActivity(new Intent(this, DialogContactPermissionConfirm.class));
            }
        }
        return granted;
    }

    /**
     * Code 0 asks for ringtone permissions and write settings, 111 for ringtone permissions only,
     * 102 for contact permissions and write settings, and 222 for write settings only. Returns
     * false when a ringtone request or the settings screen was started, so the caller should wait.
     * A contact request alone does not change the result. Example: code 102 with contacts missing
     * but write settings granted shows the dialog and still returns true.
     */
    public boolean ensurePermissions(int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean requestMade = false;
            if ((code == 111 || code == 0) && !hasRingtonePermissions(this)) {
                ActivityCompat.requestPermissions(this, ringtonePermissions, 111);
                requestMade = true;
            }

            if (code == 102 && !checkContactPermissions(false, false)) {
                ActivityCompat.requestPermissions(this, this.contactPermissions, contactPermissionRequestCode);
            }

            if (code == 0 || code == 222 || code == 102) {
                if (!Settings.System.canWrite(this)) {
                    openWriteSettings();
                    requestMade = true;
                }
            }
            return !requestMade;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        AdManager.getInstance().handleBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupViews(bundle);
        getMainApplication().handleEvent(getClass().getSimpleName());
        // Wraps the handler only when the current default is not already a CrashRestartHandler, so
        // repeated onCreate calls across screens do not nest handlers.
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(defaultUncaughtExceptionHandler instanceof CrashRestartHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashRestartHandler(defaultUncaughtExceptionHandler));
        }
        RingtoneHelper.fetchRemoteConfig(this);
    }

    @Override
    protected void onPause() {
        AdMediation.onPause(this);
        // screenShowing follows visibility: false on pause, true on resume.
        getMainApplication().setScreenShowing(false);
        OriginStorageManager.getInstance().setReady();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMainApplication().setScreenShowing(true);
        AdMediation.onResume(this);
        OriginStorageManager.getInstance().resetFlags();
    }

    protected boolean requestPermissions() {
        return ensurePermissions(0);
    }

    /**
     * Clears the keep-on flag only when the preference is set, matching keepScreenOn.
     */
    public void allowScreenOff() {
        if (AppPrefs.getInstance().isKeepScreenOn()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Each call goes back to the asset file through Typeface.createFromAsset; this class keeps no
     * copy.
     */
    public Typeface getBoldTypeface() {
        return Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/UTMHelveBold_1.ttf");
    }

    public Typeface getRegularTypeface() {
        return Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/UTMHelve_1.ttf");
    }
}
