/*
 * Handles taps on the set-as icons. With no ringtone loaded it only logs an error event. Otherwise
 * it tracks the chosen action and returns early for an online ringtone when the network check
 * fails. It then pauses playback, sets waitingPermission and records the type as pending. Download
 * and write-settings checks can stop the flow while keeping the type pending, and a contact type
 * goes to the contact picker instead. When nothing blocks, the pending type is cleared and
 * startSet runs.
 */
package com.evlario.newbest.ringtones;

import android.view.View;

import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.evlario.newbest.ringtones.target.RingtoneType;

class SetRingtoneClickListener implements View.OnClickListener {
    final DetailActivity activity;

    SetRingtoneClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the RingtoneType that IconTypeMap assigns to the icon; a view without a
        // tag falls back to RINGTONE.
        RingtoneType type = (RingtoneType) v.getTag();
        if (type == null) {
            type = RingtoneType.RINGTONE;
        }

        MainApplication app = activity.getMainApplication();

        if (activity.ringtone == null) {
            app.trackEvent("SetRingtoneError", "error_ring_null", "1");
            return;
        }

        app.trackEvent(type.getActionName(), type.getActionName(), "1");

        if (activity.ringtone.isOnline()) {
            if (!NetworkUtil.checkNetwork(activity.getApplicationContext(), true)) {
                return;
            }
        }

        // pause playback before setting
        if (AdManager.getInstance().isPlaying()) {
            AdManager.getInstance().pausePlayer();
        }

        activity.waitingPermission = true;

        activity.pendingAction = type;

        // Download waits only if permissions are missing, and clears the pending action once the
        // check has passed.
        if (DetailActivity.pendingAction == RingtoneType.DOWNLOAD) {
            if (!activity.ensurePermissions(111)) {
                return;
            }
            DetailActivity.pendingAction = null;

        } else if (DetailActivity.pendingAction == RingtoneType.CONTACT_RINGTONE) {
            activity.contactPickerOpened = false;

            if (activity.checkContactPermissionsAndPrompt(true)) {
                activity.pickContact();
            }

            // A contact type never reaches startSet from here; the type stays pending, and
            // contactPickerOpened is reset before the permission check.
            return;

        } else if (activity.checkWriteSettingsPermission()) {
            return;

        } else {
            DetailActivity.pendingAction = null;
        }

        activity.startSet(type);
    }
}
