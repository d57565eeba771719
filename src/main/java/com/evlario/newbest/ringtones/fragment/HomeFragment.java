/*
 * Home list screen whose data source is chosen by the static listMode. bindViews loads downloaded
 * ringtones directly in mode 3 and otherwise runs LoadRingtonesTask in the background. That task's
 * result goes through setRingtones, which builds the RingtoneListAdapter once and afterwards swaps
 * its data. In mode 0 downloaded ringtones come first with online ones appended, and
 * DownloadUpdateListener reloads everything through refreshList. The static scrollPosition, kept
 * current by ScrollPositionListener, restores the scroll offset whenever setRingtones runs.
 */
package com.evlario.newbest.ringtones.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evlario.newbest.ringtones.MainActivity;
import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.adapter.RingtoneListAdapter;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseRingtoneFragment<MainActivity> {

    RingtoneListAdapter adapter;
    /**
     * Static, so the offset survives recreating the fragment and is shared by every HomeFragment
     * instance.
     */
    public static int scrollPosition = 0;
    /**
     * 0 merges downloaded and online ringtones, 1 loads new ones, 2 loads top ones, 3 shows
     * downloads only; any other value fetches online ringtones like 0 but without the merge.
     */
    public static int listMode = 0;

    private List<Ringtone> ringtones = new ArrayList<>();
    private ImageButton searchButton;
    private AbsListView.OnScrollListener scrollListener = new ScrollPositionListener(this);
    private ValueListener<Ringtone> downloadListener = new DownloadUpdateListener(this);

    public HomeFragment() {
    }

    /**
     * Null or empty data becomes an empty list; the adapter and listeners are wired only on the
     * first call.
     */
    private void setRingtones(List<Ringtone> data) {
        if (data != null && data.size() > 0) {
            ringtones = data;
        } else {
            ringtones = new ArrayList<>();
        }

        // In mode 0 the list is rebuilt from a copy of the downloaded ringtones with data's unseen
        // entries appended, so downloads stay at the top.
        if (HomeFragment.listMode == 0) {
            ringtones = new ArrayList<>(RingtoneHelper.getDownloadedRingtones());
            if (data != null && data.size() > 0) {
                mergeInto(ringtones, data);
            }

        } else {
            // Mark the online ringtones as downloaded ones
            RingtoneHelper.markDownloaded(ringtones);
        }

        if (adapter == null) {
            adapter = new RingtoneListAdapter(getHostActivity(), ringtones);
            adapter.setItemBoundListener(itemBinder);
            adapter.addCallback(downloadListener);
            listView.setOnScrollListener(scrollListener);
            listView.setAdapter(adapter);
        } else {
            adapter.setRingtones(ringtones);
        }

        // Applied after the data is set, so a rebuilt list reopens at the saved offset.
        listView.setSelection(HomeFragment.scrollPosition);

        // A non-empty list fills its parent; an empty one shrinks to its content.
        if (ringtones.size() > 0) {
            listView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (ringtones.size() == 0) {
            listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Appends each online ringtone that contains() does not find, using Ringtone.equals, and keeps
     * existing order: [A, B] merged with [B, C] gives [A, B, C].
     */
    private void mergeInto(List<Ringtone> ringtones, List<Ringtone> online) {
        for (Ringtone ringtone : online) {
            if (!ringtones.contains(ringtone)) {
                ringtones.add(ringtone);
            }
        }
    }

    /**
     * Runs on the calling thread and produces the same downloaded-first order as setRingtones in
     * mode 0.
     */
    private List<Ringtone> loadRingtones(Context context) {
        List<Ringtone> online = RingtoneHelper.getOnlineRingtones(context);
        List<Ringtone> result = new ArrayList<>(RingtoneHelper.getDownloadedRingtones());
        mergeInto(result, online);
        return result;
    }

    /**
     * Unlike setRingtones, this scrolls back to the top instead of restoring scrollPosition;
     * without an adapter the loaded data is dropped.
     */
    final void refreshList() {
        List<Ringtone> ringtones = loadRingtones(getContext());
        if (adapter != null) {
            adapter.setRingtones(ringtones);
        }
        try {
            if (listView != null) {
                listView.setSelectionAfterHeaderView();
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "update ListView failed");
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.fragment_home_list, container, false);
    }

    @Override
    protected void bindViews(View rootView) {
        try {
            listView = rootView.findViewById(R.id.listview_ringtone);
            listView.setVisibility(View.VISIBLE);
            progressBar = rootView.findViewById(R.id.progress_bar_loading);
            searchButton = rootView.findViewById(R.id.btn_search);
            searchButton.setOnClickListener(new SearchClickListener(this));

            // Load the ringtones for the current list mode
            if (HomeFragment.listMode == 3) {
                // Load the ringtones in downloads
                setRingtones(RingtoneHelper.getDownloadedRingtones());
            } else {
                // Load the ringtones in background
                new LoadRingtonesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listMode);
            }

        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "Error: ");
        }
    }

    /**
     * Holds the fragment weakly so a pending load does not keep a destroyed fragment alive; the
     * list mode is passed as the only parameter.
     */
    private static class LoadRingtonesTask extends AsyncTask<Integer, ProgressBar, List<Ringtone>> {

        private WeakReference<HomeFragment> fragmentRef;

        private LoadRingtonesTask(HomeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public List<Ringtone> doInBackground(Integer... params) {
            HomeFragment fragment = fragmentRef.get();
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the empty
            // list is never shown.
            if (fragment == null || fragment.getContext() == null) {
                this.cancel(true);
                return Collections.emptyList();
            }

            List<Ringtone> result;
            final int mode = params[0];
            if (mode == 1) {
                // Get the New ringtones
                result = RingtoneApi.getNewRingtones();
            } else if (mode == 2) {
                // Get the Top ringtones
                result = RingtoneApi.getTopRingtones();
            } else {
                // Get the online ringtones
                result = RingtoneHelper.getOnlineRingtones(fragment.getContext());
            }
            return result;
        }

        @Override
        public void onPostExecute(List<Ringtone> data) {
            HomeFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getContext() == null) {
                return;
            }
            // Runs on the main thread, so the progress bar and list can be updated directly.
            fragment.hideProgress();
            fragment.setRingtones(data);
        }

        @Override
        public void onPreExecute() {
            HomeFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getContext() == null) {
                this.cancel(true);
            }
            fragment.showProgress();
            super.onPreExecute();
        }
    }
}
