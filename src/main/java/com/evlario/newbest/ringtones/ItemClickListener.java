/*
 * Play and pause handler for the ringtone shown on the detail screen. It parses the ringtone id as
 * an int and compares it with the id the shared player holds. A different id resets the player,
 * starts this ringtone and shows the time labels. The same id rebinds the progress views,
 * refreshes the controls and toggles playback. Any exception, including a non-numeric id, is
 * logged.
 */
package com.evlario.newbest.ringtones;

import android.view.View;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class ItemClickListener implements View.OnClickListener {
    final DetailActivity activity;

    ItemClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ringtone != null) {
            // Declared outside the try so the log message can include it; it is still 0 there if
            // parsing failed.
            int ringtoneId = 0;
            try {
                ringtoneId = Integer.valueOf(activity.ringtone.getId());
                if (activity.player.getRingtoneId() != ringtoneId) {
                    activity.resetPlayer();
                    activity.player.setRingtoneId(ringtoneId);
                    activity.player.play(activity.ringtone, activity, activity.playerProgressBar, activity.playingStatusIcon);
                    activity.currentTimeText.setVisibility(View.VISIBLE);
                    activity.maxTimeText.setVisibility(View.VISIBLE);
                } else {
                    activity.player.updateViews(activity.playerProgressBar, activity.playingStatusIcon);
                    activity.updateControls();
                    activity.player.togglePlay();
                }
            } catch (Exception e) {
                RingtoneHelper.logThrowable(e, "Ringtones", "error item click at ringtone:" + ringtoneId);
            }
        }
    }
}
