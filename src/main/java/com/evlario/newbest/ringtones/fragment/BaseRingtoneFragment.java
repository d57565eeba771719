/*
 * Shared base for fragments that list ringtones and preview them through the single player
 * returned by AdManager.getPlayer(). A tap on a row reaches playRingtone, which does one of three
 * things: it toggles the ringtone already playing, it starts a new one and registers
 * playbackListener, or, once the play counter passes maxListenSeconds and full play is allowed, it
 * hands off to openDetail. openDetail records pendingPosition; subclass download listeners later
 * fill pendingView, and onResume rebinds that row when the user returns. Subclasses supply the
 * layout through createContentView and find their views in bindViews, which onCreateView calls
 * before it reads the listen settings.
 */
package com.evlario.newbest.ringtones.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import com.evlario.newbest.ringtones.AdManager;
import com.evlario.newbest.ringtones.BaseActivity;
import com.evlario.newbest.ringtones.DetailActivity;
import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.f.ViewClickListener;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

public abstract class BaseRingtoneFragment<T extends BaseActivity> extends androidx.fragment.app.Fragment {
    /**
     * Host activity cast from getActivity() in onCreate; it stays null until onCreate has run.
     */
    protected T activity;

    /**
     * Threshold compared with RingtoneHelper.getCounter(); it is 0 until onCreateView reads the
     * "max_listen" preference, with the current value as the fallback.
     */
    protected int maxListenSeconds;
    protected boolean fullPlayAllowed;
    protected ListView listView;
    protected ProgressBar progressBar;
    /**
     * Id of the ringtone this fragment last started, or -1; the item binders compare it with each
     * bound row to reattach the player's progress views.
     */
    protected int playingRingtoneId = -1;
    /**
     * Row index handed to openDetail; -1 means no row is waiting to be rebound.
     */
    protected int pendingPosition = -1;
    protected View pendingView = null;
    protected View rootView = null;

    protected AdManager.PlayerListener playbackListener = new PlaybackListener(this);
    protected ViewClickListener itemBinder = new ItemBinder(this);

    public BaseRingtoneFragment() {
    }

    @Override
    public void onDestroy() {
        // Uses the same key, the class's simple name, that playRingtone passes to register.
        AdManager.getPlayer().release(this.getClass().getSimpleName());
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Pause the ringtone
        super.onPause();
        AdManager.getPlayer().pause();
    }

    @Override
    public void onResume() {
        try {
            // Rebind the pending item view and refresh the list
            if (pendingView != null && pendingPosition >= 0) {
                // Passing pendingView as the convert view rebinds the row whose download state
                // changed while the detail screen was open; resetting to -1 makes this happen
                // once.
                listView.getAdapter().getView(pendingPosition, pendingView, listView);
                pendingPosition = -1;
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, getClass().getSimpleName() + "update list view failed");
        }
        super.onResume();
    }

    protected abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Detaches the previously inflated root view from its parent before a new root is inflated
        // and replaces it.
        if (rootView != null) {
            try {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Inflate the content view
        rootView = createContentView(layoutInflater, null);

        try {
            bindViews(rootView);
            // These settings are read after bindViews, so an exception in bindViews is logged and
            // skips them, and both fields keep their previous values.
            maxListenSeconds = AppPrefs.getInstance().getInt("max_listen", maxListenSeconds);
            fullPlayAllowed = AppPrefs.getInstance().isSupportInter();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "Error: ");
        }
        return rootView;
    }

    protected void playRingtone(ProgressBar progressBar, ImageView statusIcon, Ringtone ringtone, int position) {
        try {
            int ringtoneId = Integer.valueOf(ringtone.getId());
            AdManager player = AdManager.getPlayer();
            // Tapping the ringtone that is already loaded toggles pause and play instead of
            // restarting it.
            if (player.getPlayingId() != ringtoneId) {
                // Example: with maxListenSeconds at 3 and full play allowed, a counter of 4 or
                // more sends the tap to the detail screen, while a counter of 3 still plays; only
                // newly started previews increment the counter.
                boolean fullPlay = RingtoneHelper.getCounter() > maxListenSeconds && fullPlayAllowed;
                if (fullPlay) {
                    // Open the detail screen once the listen limit is reached
                    openDetail(ringtone, true, position);

                } else {
                    // Start to play the new ringtone
                    playingRingtoneId = ringtoneId;
                    // Registration is keyed by the class's simple name, which onDestroy releases.
                    player.register(getClass().getSimpleName(), playbackListener);
                    player.play(ringtone, getHostActivity(), progressBar, statusIcon);
                    RingtoneHelper.incrementCounter();
                }
            } else {
                player.togglePlayback();
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    protected void openDetail(Ringtone ringtone, boolean full, int position) {
        // Stops any preview before leaving; the saved position lets the download listener find
        // this row when the detail screen reports a change.
        AdManager.getPlayer().stop();
        pendingPosition = position;
        Intent intent = new Intent(activity, DetailActivity.class);
        String json = new Gson().toJson(ringtone);
        // NEW_TASK is needed because getContext() may return the application context, which cannot start an
        // activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KeyRingtone", json);
        // True when the listen limit triggered the screen, false when the item listeners open it
        // from the detail button.
        intent.putExtra("isPlay", full);
        getContext().startActivity(intent);
    }

    protected abstract void bindViews(View rootView);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = (T) getActivity();
    }

    protected T getHostActivity() {
        return activity;
    }

    /**
     * Both progress helpers do nothing until bindViews has assigned progressBar.
     */
    protected void hideProgress() {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        // When the fragment is not attached, the application context is returned instead of null.
        Context context = super.getContext();
        if (context == null) {
            return MainApplication.getInstance().getApplicationContext();
        }
        return context;
    }

    protected void showProgress() {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
    }
}
