/*
 * Stops and then resets the MediaPlayer, which returns it to the idle state; an exception from
 * either call is logged and does not propagate.
 */
package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class PlayerStopRunnable implements Runnable {
    final AdManager player;

    PlayerStopRunnable(AdManager adManager) {
        this.player = adManager;
    }

    @Override
    public void run() {
        try {
            player.mediaPlayer.stop();
            player.mediaPlayer.reset();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }
}
