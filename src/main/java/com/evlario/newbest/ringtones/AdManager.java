package com.evlario.newbest.ringtones;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one ringtone player, shared by the lists, search and the detail screen. The status it
 * puts on the current ringtone ("playing", "pause", "stop") is what the list rows draw.
 */
public class AdManager {
    private static AdManager instance;

    final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * The screens hearing the player events, by tag.
     */
    final Map<String, PlayerListener> listeners = new ConcurrentHashMap<>();
    Ringtone currentRingtone;
    boolean playing = false;
    /**
     * Set while the current ringtone is to play once prepared.
     */
    boolean playWhenReady = false;
    int duration = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private ImageView statusIcon;
    /**
     * The id of the loaded ringtone; -1 when none is.
     */
    private int playingId = -1;
    private int progress = 0;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * A screen being left gets no playback: its ringtone is stopped instead of started or reported.
     */
    private final PlayCallback holderCheck = new PlayCallback() {
        @Override
        public boolean handle(BaseActivity holder, AdManager player, Ringtone ringtone) {
            if (holder == null || !holder.isFinishing()) {
                return false;
            }
            player.stopPlayer();
            return true;
        }
    };

    private AdManager() {
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static AdManager getPlayer() {
        return getInstance();
    }

    public void register(String tag, PlayerListener listener) {
        listeners.put(tag, listener);
    }

    public void unregister(String tag) {
        listeners.remove(tag);
    }

    /**
     * Drops the listener of tag; once no screen listens, the ringtone is stopped.
     */
    public void release(String tag) {
        unregister(tag);
        if (listeners.isEmpty()) {
            stop();
        }
    }

    /**
     * Stops and frees the MediaPlayer; the next getInstance makes a new player.
     */
    public void release() {
        stop();
        listeners.clear();
        mediaPlayer.release();
        instance = null;
    }

    /**
     * Plays ringtone, drawing its state on progressBar and statusIcon: an online one from the
     * storage, a downloaded one from its file. What played before is stopped.
     */
    public void play(Ringtone ringtone, BaseActivity activity, ProgressBar progressBar, ImageView statusIcon) {
        int id = Integer.parseInt(ringtone.getId());
        stop();
        attachViews(progressBar, statusIcon);
        currentRingtone = ringtone;
        playingId = id;
        playWhenReady = true;
        mediaPlayer.setOnPreparedListener(new PreparedListener(holderCheck, this, activity, ringtone));
        mediaPlayer.setOnErrorListener(new ErrorListener(holderCheck, this, activity, ringtone));
        setStatus("playing");
        send(null);
        if (ringtone.isOnline()) {
            new PlayerPrepareTask(holderCheck, this).run();
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(ringtone.getFile());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    /**
     * Pauses the current ringtone, or resumes it when paused.
     */
    public void togglePlay() {
        if (currentRingtone == null || !"pause".equals(currentRingtone.getStatus())) {
            pause();
            return;
        }
        playWhenReady = true;
        playing = true;
        new PlayerStartRunnable(this).run();
        setStatus("playing");
        send("Resume");
    }

    public void togglePlayback() {
        togglePlay();
    }

    /**
     * Pauses a playing ringtone; one still loading is stopped, so that it does not start later.
     */
    public void pause() {
        if (playing) {
            pausePlayer();
        } else if (playWhenReady) {
            stopPlayer();
        }
    }

    public void pausePlayer() {
        playWhenReady = false;
        new PlayerPauseRunnable(this).run();
        setStatus("pause");
        send("pause");
    }

    /**
     * Stops the current ringtone if it is loading, playing or paused.
     */
    public void stop() {
        if (isActive()) {
            stopPlayer();
        }
    }

    public void stopPlayer() {
        new PlayerStopRunnable(this).run();
        end("stop");
    }

    /**
     * Called once the MediaPlayer is prepared.
     */
    void startPlayback() {
        new PlayerStartResumeRunnable(this).run();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * True while a ringtone is loading, playing or paused.
     */
    public boolean isActive() {
        return currentRingtone != null && !"stop".equals(currentRingtone.getStatus());
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The play position in ms; 0 before a ringtone has started.
     */
    public int getPosition() {
        return duration > 0 ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * The played part in percent.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Shows the played part on the progress bar, and again every 200 ms while playing.
     */
    public void updateProgress() {
        handler.removeCallbacks(progressTask);
        if (playing && duration > 0) {
            progress = (int) (100L * mediaPlayer.getCurrentPosition() / duration);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            handler.postDelayed(progressTask, 200);
        }
    }

    void notifyPlaying() {
        setStatus("playing");
        send("playing");
    }

    public int getRingtoneId() {
        return playingId;
    }

    public void setRingtoneId(int id) {
        playingId = id;
    }

    public int getPlayingId() {
        return playingId;
    }

    /**
     * -1 forgets the loaded ringtone (the list changed), so a tap on it plays it anew.
     */
    public void setPlayingId(int id) {
        playingId = id;
    }

    /**
     * A row of the playing ringtone was bound again: its views go on showing the progress.
     */
    public void startProgress(ProgressBar progressBar, ImageView statusIcon) {
        attachViews(progressBar, statusIcon);
        updateProgress();
    }

    /**
     * The views the player draws on from now.
     */
    public void attachViews(ProgressBar progressBar, ImageView statusIcon) {
        this.progressBar = progressBar;
        this.statusIcon = statusIcon;
    }

    /**
     * Attaches the views and draws the current state on them.
     */
    public void updateViews(ProgressBar progressBar, ImageView statusIcon) {
        attachViews(progressBar, statusIcon);
        drawViews();
    }

    /**
     * An interstitial is about to cover the screen: what plays is paused.
     */
    public void onInterstitialShowing() {
        pause();
    }

    /**
     * The search is reset: the old results stop playing.
     */
    public void onSearchReset() {
        stop();
    }

    /**
     * A first result page replaces the list: its ringtone stops.
     */
    public void onFirstPageShown() {
        stop();
    }

    /**
     * The screen is left: its ringtone stops.
     */
    public void handleBackPressed() {
        stop();
    }

    /**
     * The MediaPlayer failed: the current ringtone is given up.
     */
    static void onPlaybackError() {
        getInstance().end("error");
    }

    /**
     * Clears the play state and sends action, how it ended.
     */
    private void end(String action) {
        handler.removeCallbacks(progressTask);
        playWhenReady = false;
        playing = false;
        duration = 0;
        progress = 0;
        playingId = -1;
        setStatus("stop");
        send(action);
    }

    private void setStatus(String status) {
        if (currentRingtone != null) {
            currentRingtone.setStatus(status);
        }
        drawViews();
    }

    /**
     * Draws the status on the attached views as RingtoneListAdapter draws a row.
     */
    private void drawViews() {
        String status = currentRingtone == null ? "stop" : currentRingtone.getStatus();
        if (statusIcon != null) {
            if ("playing".equals(status)) {
                statusIcon.setImageResource(R.drawable.icon_playing);
            } else if ("pause".equals(status)) {
                statusIcon.setImageResource(R.drawable.icon_pause);
            } else if (currentRingtone == null || currentRingtone.isOnline()) {
                statusIcon.setImageResource(R.drawable.icon_normal);
            } else {
                statusIcon.setImageResource(R.drawable.icon_download_status);
            }
        }
        if (progressBar != null) {
            boolean stopped = "stop".equals(status);
            progressBar.setProgress(stopped ? 0 : progress);
            progressBar.setVisibility(stopped ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Sends one event to the listeners; null means prepare.
     */
    private void send(String action) {
        new PlayerStateNotifier(this, action, currentRingtone).run();
    }

    /**
     * The player events a screen hears, as PlayerStateNotifier sends them.
     */
    public interface PlayerListener {
        void onPrepare(Ringtone ringtone);

        void onPlaying(Ringtone ringtone);

        void onPause(Ringtone ringtone);

        void onStop(Ringtone ringtone);

        void onResume(Ringtone ringtone);

        void onError(Ringtone ringtone);
    }

    /**
     * What PlayerPrepareTask is given along with the player.
     */
    interface PrepareCallback {
    }

    /**
     * Reacts first when the MediaPlayer is prepared or fails; true when it has handled the event.
     */
    interface PlayCallback extends PrepareCallback {
        boolean handle(BaseActivity holder, AdManager player, Ringtone ringtone);
    }

    static class PlaybackLog {
        /**
         * Logs the played ringtone when the log_play setting is on.
         */
        static void log() {
            if (AppPrefs.getInstance().isLogPlay()) {
                RingtoneHelper.logMessage("Play: " + getInstance().currentRingtone);
            }
        }
    }
}
