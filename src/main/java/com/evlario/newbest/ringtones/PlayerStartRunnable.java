/*
 * Starts the shared instance's MediaPlayer, stores its duration and refreshes the progress,
 * without setting the playing flag or notifying listeners.
 */
package com.evlario.newbest.ringtones;

class PlayerStartRunnable implements Runnable {
    final AdManager player;

    PlayerStartRunnable(AdManager adManager) {
        this.player = adManager;
    }

    @Override
    public void run() {
        AdManager.getInstance().mediaPlayer.start();
        player.duration = player.mediaPlayer.getDuration();
        player.updateProgress();
    }
}
