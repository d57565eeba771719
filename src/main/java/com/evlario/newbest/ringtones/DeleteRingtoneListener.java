/*
 * Dialog button handler that deletes the shown ringtone. It stops playback, deletes the file,
 * clears the shared downloaded-ringtone cache, and marks the ringtone as online with an empty file
 * path. It then sends an "UpdateDownload" value to every registered list callback, closes the
 * screen and records a tracking event.
 */
package com.evlario.newbest.ringtones;

import android.content.DialogInterface;

import com.evlario.newbest.ringtones.adapter.RingtoneListAdapter;
import com.evlario.newbest.ringtones.f.NamedValue;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class DeleteRingtoneListener implements DialogInterface.OnClickListener {
    final DetailActivity activity;

    DeleteRingtoneListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdManager.getInstance().stopPlayer();

        RingtoneHelper.deleteRingtone(activity.getApplicationContext(), activity.ringtone.getFile(), activity.playerCallback);
        RingtoneHelper.downloadedRingtones = null;
        // The ringtone object is changed in place, so the listeners below receive it already
        // marked online and with no file.
        activity.ringtone.online(true).file("");
        // update download section
        for (ValueListener listener : RingtoneListAdapter.getCallbacks()) {
            listener.onValue(new NamedValue<>("UpdateDownload", activity.ringtone));
        }
        activity.finish();
        activity.getMainApplication().trackEvent("DeleteRingtone", "DeleteRingtone", "1");
    }
}
