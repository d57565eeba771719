package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.api.RequestConfig;

class PlayerPrepareTask implements Runnable {

    final AdManager.PrepareCallback prepareCallback;
    final AdManager playbackManager;

    PlayerPrepareTask(AdManager.PrepareCallback prepareCallback, AdManager playbackManager) {
        this.prepareCallback = prepareCallback;
        this.playbackManager = playbackManager;
    }

    @Override public void run() {
        // A failed reset is only logged, so the new source is still tried.
        try {
            playbackManager.mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getUrl must be a path relative to storageBaseUrl. Failures here are printed and end
            // playback as a player error does.
            playbackManager.mediaPlayer.setDataSource(RequestConfig.storageBaseUrl + playbackManager.currentRingtone.getUrl());
            // This call returns at once. The prepared or error listener reports the outcome.
            playbackManager.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            AdManager.onPlaybackError();
        }
    }
}
