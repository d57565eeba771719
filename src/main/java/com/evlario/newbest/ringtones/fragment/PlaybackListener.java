package com.evlario.newbest.ringtones.fragment;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.model.Ringtone;

/**
 * Bridges player callbacks to the owning fragment's progress bar and screen-on state; paused and
 * stopped events change nothing here.
 */
class PlaybackListener implements AdManager.PlayerListener {
    final BaseRingtoneFragment fragment;

    PlaybackListener(BaseRingtoneFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onPlayPrepared(Ringtone ringtone) {
        fragment.hideProgress();
    }

    @Override
    public void onPlayBuffering(Ringtone ringtone) {
        // Only online ringtones show buffering progress and keep the screen on; local ones return
        // early.
        if (ringtone == null || !ringtone.isOnline()) {
            return;
        }
        fragment.getHostActivity().keepScreenOn();
        fragment.showProgress();
    }

    @Override
    public void onPlayPaused(Ringtone ringtone) {

    }

    @Override
    public void onPlayError(Ringtone ringtone) {
        fragment.getHostActivity().allowScreenOff();
        fragment.hideProgress();
    }

    @Override
    public void onPlayStopped(Ringtone ringtone) {

    }

    @Override
    public void onPlayCompleted(Ringtone ringtone) {
        fragment.hideProgress();
    }
}
