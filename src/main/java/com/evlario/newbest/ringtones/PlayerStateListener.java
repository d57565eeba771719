/*
 * Connects the player's state events to the detail screen. Errors refresh the controls, stops also
 * reset the progress display, and resume rebinds the progress bar and status icon. A prepare event
 * for an online ringtone runs the activity's online preparation and then resets the player, and a
 * pause does nothing. On playing it refreshes and rebinds the views, zeroes the stored duration,
 * and posts the progress updater 300 ms later if a handler exists.
 */
package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.model.Ringtone;

class PlayerStateListener implements AdManager.PlayerListener {
    final DetailActivity activity;

    PlayerStateListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ringtone ringtone) {
        activity.updateControls();
    }

    @Override
    public void onPrepare(Ringtone ringtone) {
        if (ringtone != null && ringtone.isOnline()) {
            activity.prepareOnlineRingtone();
            activity.resetPlayer();
        }
    }

    @Override
    public void onPause(Ringtone ringtone) {

    }

    @Override
    public void onStop(Ringtone ringtone) {
        activity.resetProgress();
        activity.updateControls();
    }

    @Override
    public void onResume(Ringtone ringtone) {
        activity.player.updateViews(activity.playerProgressBar, activity.playingStatusIcon);
    }

    @Override
    public void onPlaying(Ringtone ringtone) {
        activity.updateControls();
        activity.player.updateViews(activity.playerProgressBar, activity.playingStatusIcon);

        activity.durationMs = 0;

        if (activity.handler != null) {
            try {
                activity.handler.postDelayed(activity.progressUpdater, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
