/*
 * Starts or resumes the MediaPlayer, sets the playing flag, and stores the track duration. It then
 * notifies listeners and refreshes the progress.
 */
package com.evlario.newbest.ringtones;

class PlayerStartResumeRunnable implements Runnable {
    final AdManager player;

    PlayerStartResumeRunnable(AdManager adManager) {
        this.player = adManager;
    }

    @Override
    public void run() {
        player.mediaPlayer.start();
        player.playing = true;
        player.duration = player.mediaPlayer.getDuration();

        player.notifyPlaying();
        player.updateProgress();
    }
}
