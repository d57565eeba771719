/*
 * When the MediaPlayer reports the end of playback, this calls stopPlayer on the owning player
 * object.
 */
package com.evlario.newbest.ringtones;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final AdManager player;

    PlaybackCompletionListener(AdManager adManager) {
        this.player = adManager;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.stopPlayer();
    }
}
