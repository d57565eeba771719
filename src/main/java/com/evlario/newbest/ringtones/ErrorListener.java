/*
 * MediaPlayer error handler for one ringtone. It logs, and only while the AdManager is active does
 * it offer the error to the PlayCallback. AdManager.onPlaybackError runs only when the callback
 * returns false.
 */
package com.evlario.newbest.ringtones;

import android.media.MediaPlayer;

import com.evlario.newbest.ringtones.model.Ringtone;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final BaseActivity holder;
    final Ringtone ringtone;
    final AdManager.PlayCallback playbackCallback;
    final AdManager playbackManager;

    ErrorListener(AdManager.PlayCallback playCallback, AdManager playbackManager, BaseActivity holder, Ringtone ringtone) {
        this.playbackCallback = playCallback;
        this.playbackManager = playbackManager;
        this.holder = holder;
        this.ringtone = ringtone;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AdManager.PlaybackLog.log();
        if (playbackManager.isActive()) {
            if (!playbackCallback.handle(holder, playbackManager, ringtone)) {
                AdManager.onPlaybackError();
            }
        }
        // Returning true tells MediaPlayer the error is handled, so the OnCompletionListener is
        // not called afterward.
        return true;
    }
}
