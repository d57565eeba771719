/*
 * Prepared listener for one ringtone. After logging, it starts playback only when the AdManager's
 * playWhenReady is set. Even then the PlayCallback gets the first chance, and startPlayback runs
 * only when the callback returns false.
 */
package com.evlario.newbest.ringtones;

import android.media.MediaPlayer;

import com.evlario.newbest.ringtones.model.Ringtone;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final BaseActivity holder;
    final Ringtone ringtone;
    final AdManager.PlayCallback playbackCallback;
    final AdManager playbackManager;

    PreparedListener(AdManager.PlayCallback playCallback, AdManager playbackManager, BaseActivity holder, Ringtone ringtone) {
        this.playbackCallback = playCallback;
        this.playbackManager = playbackManager;
        this.holder = holder;
        this.ringtone = ringtone;
    }

    @Override public void onPrepared(MediaPlayer mp) {
        // Logging happens on every prepare, whether or not playback follows; with playWhenReady
        // false the player stays prepared but idle.
        AdManager.PlaybackLog.log();
        // Start playback unless the callback has already handled it
        if (playbackManager.playWhenReady) {
            if (!playbackCallback.handle(holder, playbackManager, ringtone)) {
                playbackManager.startPlayback();
            }
        }
    }
}
