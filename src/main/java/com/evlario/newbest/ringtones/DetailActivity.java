/*
 * Shows one ringtone, passed as JSON in the "KeyRingtone" extra, plays it through the shared
 * player and lets the user apply it as a ringtone type, a contact's ringtone, a download, or
 * delete it. startSet begins an apply. A local ringtone is written to MediaStore and applied right
 * away; an online one goes through SetRingtoneTask on the thread pool, whose result reaches
 * onPostExecute through the static fields lastSetSuccess and setRingtoneUri, and then
 * applyRingtone. The static pendingAction holds the chosen type across permission requests, the
 * contact picker and the return from the write-settings screen. CloseReceiver, listening for
 * "CloseDetailActivity", finishes the activity once closeRequested is set and resumes permission
 * flows for dialog senders.
 */
package com.evlario.newbest.ringtones;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evlario.newbest.ringtones.adapter.RingtoneListAdapter;
import com.evlario.newbest.ringtones.ads.InterstitialAdManager;
import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.f.Callback;
import com.evlario.newbest.ringtones.f.NamedValue;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class DetailActivity extends AdBaseActivity {

    /**
     * Type chosen while a permission request, the settings screen or the contact picker is
     * outstanding; startSet and handleContactResult clear it once the set runs, and being static
     * it outlives this instance.
     */
    static com.evlario.newbest.ringtones.target.RingtoneType pendingAction = null;

    /**
     * Keys are button view ids and values the type bindButtons tags each button with.
     */
    private static final SparseArray<com.evlario.newbest.ringtones.target.RingtoneType> buttonActions = new IconTypeMap();
    private final String deleteTag = "DeleteRingtone";
    private DetailActivity.CloseReceiver closeReceiver;
    /**
     * Written by SetRingtoneTask.doInBackground and read in onPostExecute; they are static because
     * the task is a static nested class, and setRingtone resets both before each task starts.
     */
    private static boolean lastSetSuccess = true;
    private static Uri setRingtoneUri = null;
    /**
     * Contact picked in the contact picker; pickContact clears it before each pick so a contact
     * from an earlier pick is never reused.
     */
    private static Uri contactUri = null;
    /**
     * Ids already passed to RingtoneApi in this process; addIfAbsent makes each id go out once,
     * and copy-on-write lets background tasks add to it while others read.
     */
    private static CopyOnWriteArrayList<Integer> downloadedIds = new CopyOnWriteArrayList<>();

    private TextView setOnlineText;
    /**
     * Shared player singleton; setupViews registers playerListener with it, and finish unregisters
     * that listener and stops playback.
     */
    AdManager player;
    ImageView playingStatusIcon;
    /**
     * The progress bar the player fills while a ringtone plays or is paused.
     */
    ProgressBar playerProgressBar;
    Handler handler;
    ProgressUpdater progressUpdater;
    SeekBar seekBar;
    TextView maxTimeText;
    TextView currentTimeText;
    Ringtone ringtone;
    private SetRingtoneTask setTask;

    /**
     * Set after a successful apply or a back press that tries an interstitial; CloseReceiver
     * finishes the activity on a "MainApplication" broadcast only when this is true.
     */
    boolean closeRequested = false;
    /**
     * Cached track length, where 0 means not read yet; ProgressUpdater fills it in on its first
     * run after resetProgress.
     */
    int durationMs = 0;
    /**
     * onResume acts on pendingAction only while this is true; startSet clears it.
     */
    boolean waitingPermission = false;
    /**
     * Keeps onResume and onRequestPermissionsResult from opening the contact picker a second time.
     */
    boolean contactPickerOpened = false;

    View.OnClickListener playClickListener = new ItemClickListener(this);

    private View.OnClickListener setClickListener = new SetRingtoneClickListener(this);

    private AdManager.PlayerListener playerListener = new PlayerStateListener(this);
    Callback playerCallback = new DeleteMessageCallback(this);

    /**
     * Returns without a dialog when ensurePermissions(111) reports false; the outcome of that
     * request arrives in onRequestPermissionsResult under code 111.
     */
    final void confirmDelete() {
        if (!ensurePermissions(111)) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.confirm_delete)
                .setPositiveButton(R.string.yes, new DeleteRingtoneListener(this))
                .setNegativeButton(R.string.no, new EmptyDialogClickListener(this))
                .create();

        alertDialogBuilder.show();
    }

    final void pickContact() {
        contactPickerOpened = true;
        contactUri = null;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The picked contact comes back in onActivityResult under request code 103.
        startActivityForResult(intent, 103);
    }

    /**
     * Builds a MediaStore audio row for the ringtone file and returns its new uri, or null when
     * there is no file, no content uri or an exception. Each RingtoneType contributes one boolean
     * column named by its preference key, and only the requested type's column is true. For
     * CONTACT_RINGTONE, the CONTACT_RINGTONE key's column is true and every other type's column is
     * false.
     */
    private Uri saveRingtoneFile(Ringtone item, @NonNull com.evlario.newbest.ringtones.target.RingtoneType type) {
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        for (com.evlario.newbest.ringtones.target.RingtoneType t : com.evlario.newbest.ringtones.target.RingtoneType.values()) {
            values.put(t.getPreferenceKey(), t.getPreferenceKey().equals(type.getPreferenceKey()));
        }
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri newUri;
        File resultFile = RingtoneHelper.getRingtoneFile(this, item, type);
        // A null file is reported as a permission problem, and the caller gets null.
        if (resultFile == null) {
            showMessage(R.string.permission_denied);
            return null;
        }
        // A download gets a code and the saved path, so the item then refers to the local file.
        if (type == com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD) {
            item.buildCode();
            item.file(resultFile.getPath());
        }
        try {
            values.put(MediaStore.Audio.Media.ARTIST, "ringtones");
            values.put(MediaStore.Audio.Media.DATA, resultFile.getAbsolutePath());
            values.put(MediaStore.Audio.Media.TITLE, resultFile.getName());
            values.put(MediaStore.Audio.Media.SIZE, resultFile.length());
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(resultFile.getAbsolutePath());
            // Any earlier row for the same path is deleted first, so setting the same file again
            // replaces its row rather than adding a second one.
            this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{resultFile.getAbsolutePath()});
            if (uri == null) {
                return null;
            }
            newUri = this.getContentResolver().insert(uri, values);
            return newUri;
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "DetailActivity", "Exception");
        }
        return null;
    }

    private String formatTime(long millis) {
        // Seconds are zero-padded: 65000 ms gives "1:05".
        return TimeUnit.MILLISECONDS.toMinutes(millis) + ":" + String.format(Locale.US, "%02d", TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }

    /**
     * Goes through runOnUiThread, so it can be called from SetRingtoneTask's background thread;
     * showMessage passes length 0 and permission messages pass 1.
     */
    private void showMessageOnUi(final int message, final int length) {
        runOnUiThread(new ShowToastRunnable(this, message, length));
    }

    /**
     * Writes newUri into the system setting or the picked contact, saves the ringtone id under the
     * type's save key and shows success. A null uri is an error, except for a DOWNLOAD whose item
     * is no longer online, because a finished download needs no system setting.
     */
    private void applyRingtone(Uri newUri, com.evlario.newbest.ringtones.target.RingtoneType type, Ringtone ringtone) {
        if (newUri == null) {
            if (!(type == com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD && !ringtone.isOnline())) {
                showMessage(type.getErrorMessage());
                return;
            }
        }
        if (type != com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD) {
            try {
                if (type == com.evlario.newbest.ringtones.target.RingtoneType.CONTACT_RINGTONE) {
                    if (contactUri != null) {
                        final ContentValues values = new ContentValues(1);
                        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                        this.getContentResolver().update(contactUri, values, null, null);
                    }
                } else {
                    // type.getCode() is passed as the RingtoneManager ringtone type for every type
                    // other than DOWNLOAD and CONTACT_RINGTONE.
                    RingtoneManager.setActualDefaultRingtoneUri(this.getApplicationContext(), type.getCode(), newUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure returns before the id is saved, so AppPrefs records only ringtones
                // that were actually applied; a SecurityException also shows permission_denied.
                if (e instanceof SecurityException) {
                    showMessageOnUi(R.string.permission_denied, 1);
                }
                return;
            }
        }
        AppPrefs.getInstance().put(type.getSaveKey(), ringtone.getId());
        showMessage(type.getSuccessMessage());

        // Flagged so that the broadcast that follows the interstitial can finish this activity
        // through CloseReceiver.
        closeRequested = true;
        InterstitialAdManager.getInstance().tryShow();
    }

    /**
     * Each button gets its type as a tag, so the one shared setClickListener can tell which type
     * was pressed.
     */
    private void bindButtons(@NonNull RelativeLayout parentLayout) {
        Typeface faceRegular = getRegularTypeface();

        for (int i = 0; i < buttonActions.size(); i++) {
            int buttonId = buttonActions.keyAt(i);
            com.evlario.newbest.ringtones.target.RingtoneType type = buttonActions.valueAt(i);

            bindButton(parentLayout, buttonId, type, faceRegular);
        }
    }

    private void bindButton(@NonNull RelativeLayout parentLayout, int buttonId, @NonNull com.evlario.newbest.ringtones.target.RingtoneType type, @NonNull Typeface typeface) {
        View button = parentLayout.findViewById(buttonId);

        button.setTag(type);
        button.setOnClickListener(setClickListener);
        // Only TextView-based buttons take the typeface; other views keep only the tag and the
        // listener.
        if (button instanceof TextView) {
            ((TextView) button).setTypeface(typeface);
        }

    }

    /**
     * For an online ringtone, shows "downloading", or for any other type set_online formatted with
     * the setting name, and shows the spinner before setRingtone runs. pendingAction is cleared
     * afterwards, whether the set is done synchronously or handed to the task.
     */
    void startSet(com.evlario.newbest.ringtones.target.RingtoneType action) {
        this.waitingPermission = false;
        if (ringtone.isOnline()) {
            String setOnlineString = getString(R.string.downloading);
            try {
                if (action != com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD) {
                    setOnlineString = getString(R.string.set_online, action.getSettingName());
                }
            } catch (Exception e) {
                // If the set_online lookup throws, the downloading text is formatted with the
                // setting name instead.
                setOnlineString = String.format(setOnlineString, action.getSettingName());
            }
            setOnlineText.setText(setOnlineString);
            setOnlineText.setVisibility(View.VISIBLE);
            showProgress();
        }
        setRingtone(ringtone, action);
        pendingAction = null;
    }

    /**
     * A local ringtone is saved and applied synchronously on the calling thread. An online one, or
     * a local one whose path threw, falls through to SetRingtoneTask on the thread pool.
     */
    private void setRingtone(@NonNull Ringtone item, @NonNull com.evlario.newbest.ringtones.target.RingtoneType type) {
        try {
            if (!item.isOnline()) {
                applyRingtone(saveRingtoneFile(item, type), type, item);
                return;
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "setRingtone");
        }
        // Reset before the task starts, so values from a previous task never reach this task's
        // onPostExecute.
        DetailActivity.lastSetSuccess = true;
        DetailActivity.setRingtoneUri = null;
        setTask = new SetRingtoneTask(this);
        setTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new PlayParams(item, type));
    }

    /**
     * Any unparsable id becomes 0, which doInBackground treats as nothing to send: "42" gives 42
     * and "abc" gives 0.
     */
    private static Integer parseId(String rawId) {
        try {
            return Integer.valueOf(rawId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stores the picked contact and runs the pending set for it; exceptions are logged, and the
     * method returns true in every case.
     */
    private boolean handleContactResult(Intent data) {
        try {
            contactUri = data.getData();
            if (contactUri != null && pendingAction != null) {
                setRingtone(ringtone, pendingAction);
                pendingAction = null;
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "Set Ringtone for Contact error");
        }

        return true;
    }

    final void showMessage(final int message) {
        showMessageOnUi(message, 0);
    }

    /**
     * Shows the waiting spinner while an online ringtone loads.
     */
    final void prepareOnlineRingtone() {
        showProgress();
    }

    /**
     * Puts the time labels and both bars back to the start before a ringtone plays.
     */
    final void resetPlayer() {
        resetProgress();
        maxTimeText.setText(R.string.empty_time);
        playerProgressBar.setProgress(0);
    }

    /**
     * Hides the spinner; the seek bar shows only while the player holds no ringtone, the
     * player's bar otherwise.
     */
    final void updateControls() {
        hideProgress();
        seekBar.setVisibility(player.isActive() ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears the played time once the ringtone stops.
     */
    final void resetProgress() {
        durationMs = 0;
        currentTimeText.setText(R.string.empty_time);
        seekBar.setProgress(0);
    }

    /**
     * The ringtone is deserialized with Gson from the intent extra. View lookups sit inside a try
     * block, so a failure there is logged and setup continues. A local ringtone swaps the download
     * controls for the delete controls.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail);
        this.keepScreenOn();
        String json = getIntent().getExtras().getString("KeyRingtone");
        ringtone = new com.google.gson.Gson().fromJson(json, Ringtone.class);
        player = AdManager.getInstance();
        try {
            playingStatusIcon = (ImageView) findViewById(R.id.icon_playing_status);
            playingStatusIcon.setOnClickListener(playClickListener);
            findViewById(R.id.back_detail).setOnClickListener(new BackClickListener(this));
            progressBar = (ProgressBar) findViewById(R.id.progress_bar_waiting);
            progressBar.setVisibility(View.GONE);
            setOnlineText = (TextView) findViewById(R.id.text_set_online);
            setOnlineText.setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.text_name);
            tv.setTypeface(getBoldTypeface());
            tv.setText(ringtone.getName());
            maxTimeText = (TextView) findViewById(R.id.maxTime);
            currentTimeText = (TextView) findViewById(R.id.currentTime);
            seekBar = (SeekBar) findViewById(R.id.seekBar);
            seekBar.setClickable(false);
            playerProgressBar = (ProgressBar) findViewById(R.id.progressBarTimeRingDetail);
            if (!ringtone.isOnline()) {
                findViewById(R.id.icon_set_download).setVisibility(View.GONE);
                findViewById(R.id.text_set_download).setVisibility(View.GONE);
                findViewById(R.id.icon_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.text_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.icon_delete).setOnClickListener(new ControlClickListener(this));
            }
            RelativeLayout rlDetailRingtone = (RelativeLayout) findViewById(R.id.layout_detail_ringtone);
            bindButtons(rlDetailRingtone);

            player.register(this.getClass().getSimpleName(), playerListener);
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "Error: ");
        }

        // Registered outside the try block, so the receiver exists even if view setup failed;
        // finish and onDestroy each unregister it once and null the field.
        closeReceiver = new DetailActivity.CloseReceiver();
        this.registerReceiver(closeReceiver, new IntentFilter("CloseDetailActivity"));

        // With "isPlay", a ClickDelayTimer is started with 1500 and 500 after the seek bar is
        // zeroed.
        final boolean isPlay = getIntent().getBooleanExtra("isPlay", false);
        if (isPlay) {
            seekBar.setProgress(0);
            new ClickDelayTimer(this, 1500L, 500L).start();
        }

        // Created last; ProgressUpdater reposts itself through this handler, and finish and
        // onDestroy remove it.
        progressUpdater = new ProgressUpdater();
        handler = new ActivityHandler(this);
        InterstitialAdManager.getInstance().initialize();
    }

    /**
     * Runs the same cleanup as onDestroy. Nulling each field makes the second caller skip it,
     * because unregistering a receiver twice throws. Only this path also unregisters and stops the
     * player.
     */
    @Override
    public void finish() {
        RingtoneHelper.resetCounter();
        if (setTask != null) {
            setTask.cancel(true);
            setTask = null;
        }
        if (closeReceiver != null) {
            this.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
            progressUpdater = null;
        }
        player.unregister(DetailActivity.class.getSimpleName());
        AdManager.getInstance().stop();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103: result of the contact picker
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The picker result is used only when contact permissions are held; otherwise
            // permission_denied is shown and the pick is dropped.
            if (!checkContactPermissionsAndPrompt(false)) {
                showMessageOnUi(R.string.permission_denied, 1);
                return;
            }
            handleContactResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // With a network and interstitials enabled, back does not close directly: closeRequested
        // is set and CloseReceiver closes the activity later.
        boolean canShowAd = NetworkUtil.isNetworkAvailable(this) && AppPrefs.getInstance().isSupportInter();
        if (canShowAd) {
            closeRequested = true;
            InterstitialAdManager.getInstance().tryShow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        RingtoneHelper.resetCounter();
        if (setTask != null) {
            setTask.cancel(true);
            setTask = null;
        }
        if (closeReceiver != null) {
            this.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        if (handler != null && progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
            handler = null;
            progressUpdater = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * For code 111, a denial returns silently when nothing is pending or the pending type is
     * DOWNLOAD. A grant with a pending type starts the set when the type is DOWNLOAD or system
     * settings are writable, and otherwise returns silently. Every other outcome under 111 falls
     * through to permission_reject. Other request codes are compared with
     * contactPermissionRequestCode.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 111: permissions for setting a ringtone, 102: permissions for picking a contact
        if (requestCode == 111 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (pendingAction == null || pendingAction == com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD) {
                    return;
                }
            } else if (pendingAction != null) {
                if (pendingAction == com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD || Settings.System.canWrite(this)) {
                    startSet(pendingAction);
                }
                return;
            }
        } else {
            if (requestCode != contactPermissionRequestCode) {
                return;
            }
            // Granted or empty results, with no picker open, a pending type and contact
            // permissions held, open the picker; any other result on the contact code shows
            // permission_reject.
            if ((grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && !contactPickerOpened && pendingAction != null && checkContactPermissionsAndPrompt(false)) {
                pickContact();
                return;
            }
        }
        showMessageOnUi(R.string.permission_reject, 1);
    }

    /**
     * Handles the return from the write-settings screen, and only on API 23 and up while
     * waitingPermission is set with a type pending. Once settings are writable, CONTACT_RINGTONE
     * opens the picker if contact permissions are held; any other type starts the set if
     * hasRingtonePermissions returns true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        if (!waitingPermission) return;
        if (pendingAction == null) return;
        if (Settings.System.canWrite(this)) {
            if (pendingAction == com.evlario.newbest.ringtones.target.RingtoneType.CONTACT_RINGTONE) {
                if (!contactPickerOpened) {
                    if (checkContactPermissions(false, false)) {
                        pickContact();
                    }
                }
                return;
            }
            if (hasRingtonePermissions(this.getApplicationContext())) {
                startSet(pendingAction);
            }
        }
    }

    /**
     * A "MainApplication" sender finishes the activity only when closeRequested is set. An
     * approved "Dialog" sender requests permissions. An approved DialogContactPermissionConfirm
     * sender with CONTACT_RINGTONE pending calls ensurePermissions(102). Any other sender is
     * ignored, and a decline from a dialog shows permission_reject.
     */
    private class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String sendFrom = intent.getStringExtra("SendFrom");
            if (sendFrom == null) return;
            if (sendFrom.equalsIgnoreCase("MainApplication")) {
                if (closeRequested) {
                    finish();
                }
                return;
            }
            if (sendFrom.equalsIgnoreCase("Dialog")) {
                final Boolean isConfirmResetRingtone = intent.getBooleanExtra("isApproved", false);
                if (isConfirmResetRingtone) {
                    DetailActivity.this.requestPermissions();
                    return;
                }
            } else if (DialogContactPermissionConfirm.class.getSimpleName().equalsIgnoreCase(sendFrom)) {
                if (intent.getBooleanExtra("isApproved", false)) {
                    if (pendingAction == com.evlario.newbest.ringtones.target.RingtoneType.CONTACT_RINGTONE) {
                        ensurePermissions(102);
                        return;
                    }
                }
            } else {
                return;
            }
            showMessageOnUi(R.string.permission_reject, 1);
        }
    }

    // Updates the time labels while the ringtone is playing.
    class ProgressUpdater implements Runnable {
        /**
         * Reads the duration once per play, since resetProgress sets durationMs back to 0. It
         * reposts itself every 10 ms only while the player reports a position above 0.
         */
        @Override
        public void run() {
            if (durationMs == 0) {
                durationMs = player.getDuration();
                maxTimeText.setText(formatTime(durationMs));
            }
            int position = player.getPosition();
            if (position > 0) {
                // The extra 1000 ms makes the label count the running second, so position 4200
                // shows "0:05". Playback is stopped once that value reaches the duration, within
                // the last second of the track.
                int currentMillis = position + 1000;
                currentTimeText.setText(formatTime(currentMillis));
                if (currentMillis >= player.getDuration()) {
                    player.stop();
                    currentTimeText.setText(R.string.empty_time);
                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.setProgress(0);
                }
                handler.postDelayed(this, 10);
            }
        }
    }

    /**
     * Bundles the ringtone and its type for SetRingtoneTask's varargs parameter.
     */
    private class PlayParams {
        private Ringtone ringtone;
        private com.evlario.newbest.ringtones.target.RingtoneType action;

        private PlayParams(Ringtone item, com.evlario.newbest.ringtones.target.RingtoneType action) {
            this.ringtone = item;
            this.action = action;
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive; messages arriving after
     * it is gone are dropped. Posted Runnables such as ProgressUpdater bypass handleMessage and
     * are not checked.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<DetailActivity> activityRef;

        public ActivityHandler(DetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DetailActivity act = activityRef.get();
            if (act == null || act.getApplicationContext() == null) {
                return;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Static with a weak reference, so a running task does not keep the activity alive. action is
     * stored in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    private static class SetRingtoneTask extends AsyncTask<PlayParams, Integer, Ringtone> {
        private WeakReference<DetailActivity> activityRef;
        private com.evlario.newbest.ringtones.target.RingtoneType action;

        private SetRingtoneTask(DetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Ringtone doInBackground(PlayParams... params) {
            DetailActivity activity = activityRef.get();
            if (activity == null || activity.getApplicationContext() == null) {
                return null;
            }
            PlayParams p = params[0];
            Ringtone item = p.ringtone;
            this.action = p.action;
            // The MediaStore write runs off the UI thread; lastSetSuccess records whether it
            // returned a uri.
            setRingtoneUri = activity.saveRingtoneFile(item, p.action);
            lastSetSuccess = setRingtoneUri != null;

            Integer itemId = parseId(item.getId());
            // Only positive ids are sent, and each of them at most once per process, because of
            // addIfAbsent.
            if (itemId > 0 && downloadedIds.addIfAbsent(itemId)) {
                RingtoneApi.loadTextRaw(RequestConfig.getInstance().newUrl(item.getId()), false);
            }
            return item;
        }

        @Override
        public void onPostExecute(Ringtone item) {
            DetailActivity activity = activityRef.get();
            if (activity == null) return;
            activity.setOnlineText.setVisibility(View.GONE);
            activity.hideProgress();
            try {
                if (action == com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD && lastSetSuccess) {
                    AppPrefs prefs = AppPrefs.getInstance();
                    Set<String> dataRaw = prefs.getStringSetOrEmpty("cached_data_down");
                    // The stored copy is marked offline and indexed one past the current set size:
                    // with 3 stored entries, it gets index 4.
                    dataRaw.add(item.clone().online(false).setIndex(dataRaw.size() + 1).toString());
                    prefs.putStringSet("cached_data_down", dataRaw);
                    // Clearing this cache lets RingtoneHelper rebuild the downloaded list, and
                    // each adapter callback then gets "UpdateDownload" with the now-offline item.
                    RingtoneHelper.downloadedRingtones = null;
                    item.online(false);
                    for (ValueListener<Ringtone> c : RingtoneListAdapter.getCallbacks()) {
                        c.onValue(new NamedValue<>("UpdateDownload", item));
                    }
                }
                // && binds tighter than ||: the ringtone is applied when a uri came back, or when
                // a DOWNLOAD left the item offline.
                if (setRingtoneUri != null || action == com.evlario.newbest.ringtones.target.RingtoneType.DOWNLOAD && !item.isOnline()) {
                    activity.applyRingtone(setRingtoneUri, action, item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
