/*
 * Pauses the MediaPlayer only when the player reports it is playing, and clears the playing flag
 * before the pause call.
 */
package com.evlario.newbest.ringtones;

class PlayerPauseRunnable implements Runnable {
    final AdManager player;

    PlayerPauseRunnable(AdManager adManager) {
        this.player = adManager;
    }

    @Override
    public void run() {
        if (player.isPlaying()) {
            player.playing = false;
            player.mediaPlayer.pause();
        }
    }
}
