/*
 * Registered by BaseRingtoneFragment.playRingtone under the fragment's class name. Screen-on is
 * requested only while an online ringtone prepares, and it is released on stop or error.
 */
package com.evlario.newbest.ringtones.fragment;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.model.Ringtone;

/**
 * Bridges player callbacks to the owning fragment's progress bar and screen-on state; paused and
 * resumed events change nothing here.
 */
class PlaybackListener implements AdManager.PlayerListener {
    final BaseRingtoneFragment fragment;

    PlaybackListener(BaseRingtoneFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onPlaying(Ringtone ringtone) {
        fragment.hideProgress();
    }

    @Override
    public void onPrepare(Ringtone ringtone) {
        // Null or offline ringtones return early, so only online ringtones show the spinner and
        // keep the screen on.
        if (ringtone == null || !ringtone.isOnline()) {
            return;
        }
        fragment.getHostActivity().keepScreenOn();
        fragment.showProgress();
    }

    @Override
    public void onPause(Ringtone ringtone) {

    }

    @Override
    public void onError(Ringtone ringtone) {
        fragment.getHostActivity().allowScreenOff();
        fragment.hideProgress();
    }

    @Override
    public void onResume(Ringtone ringtone) {

    }

    @Override
    public void onStop(Ringtone ringtone) {
        fragment.getHostActivity().allowScreenOff();
        fragment.hideProgress();
    }
}
