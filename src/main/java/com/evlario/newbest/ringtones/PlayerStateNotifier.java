/*
 * A Runnable that sends one player state change to every listener registered on the player, each
 * receiving the same ringtone. A null action calls onPrepare. The literals "playing", "pause",
 * "stop", "Resume" (with a capital R) and "error" select the matching callback, and any other
 * action calls nothing.
 */
package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.model.Ringtone;

class PlayerStateNotifier implements Runnable {
    final AdManager player;
    final String action;
    final Ringtone ringtone;

    PlayerStateNotifier(AdManager adManager, String action, Ringtone ringtone) {
        this.player = adManager;
        this.action = action;
        this.ringtone = ringtone;
    }

    @Override
    public void run() {
        for (AdManager.PlayerListener listener : player.listeners.values()) {
            if (action == null) {
                listener.onPrepare(ringtone);
            } else if (action == "playing") {
                listener.onPlaying(ringtone);
            } else if (action == "pause") {
                listener.onPause(ringtone);
            } else if (action == "stop") {
                listener.onStop(ringtone);
            } else if (action == "Resume") {
                listener.onResume(ringtone);
            } else if (action == "error") {
                listener.onError(ringtone);
            }
        }
    }
}
