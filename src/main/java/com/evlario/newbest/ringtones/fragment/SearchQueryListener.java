package com.evlario.newbest.ringtones.fragment;

import android.os.AsyncTask;

import com.evlario.newbest.ringtones.data.DataLoader;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.f.StringListener;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a fresh search for a typed or tapped keyword.
 */
class SearchQueryListener implements StringListener {
    final SearchFragment fragment;

    SearchQueryListener(SearchFragment fragmentVar) {
        fragment = fragmentVar;
    }

    @Override
    public void onKeyword(String keyword) {
        //Reset the parameter for a new search
        SearchFragment.scrollPosition = 0;
        // Paging restarts at page 0 and further page loads are allowed again.
        SearchFragment.pageNumber = 0;
        SearchFragment.noMoreResults = false;
        // Start to search
        fragment.queryReady = true;
        fragment.query = keyword.trim();
        // A blank or whitespace-only keyword clears results and reloads the default list, only
        // when the network is available.
        if (fragment.query.length() == 0 || fragment.query.isEmpty()) {
            if (NetworkUtil.isNetworkAvailable(fragment.getContext())) {
                SearchFragment.results.clear();
                new SearchFragment.DefaultListTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
            return;
        }

        // Start to search first from the local ringtones
        List<Ringtone> localRingtones = RingtoneHelper.loadLocalRingtones(fragment.getContext());
        // A fresh list replaces earlier results. Local matching is case-insensitive substring:
        // "rain" matches "Summer Rain".
        SearchFragment.results = new ArrayList<>();
        for (Ringtone ringtone : localRingtones) {
            if (ringtone.getName().toLowerCase().contains(fragment.query.toLowerCase())) {
                SearchFragment.results.add(ringtone);
            }
        }

        // Show the special lists when full data is enabled
        if (AppPrefs.getInstance().isFullDataEnabled()) {
            // Keywords exactly equal to RingtoneHelper.topDownKeyword or topNewKeyword show preset
            // lists, only when full data is enabled.
            if (fragment.query.equals(RingtoneHelper.topDownKeyword)) {
                fragment.showResults(DataLoader.getTopDownRingtones());
            } else if (fragment.query.equals(RingtoneHelper.topNewKeyword)) {
                fragment.showResults(DataLoader.getTopNewRingtones());
            }
        }

        // The network search is queued after the local matches; offline, only local matches
        // remain.
        if (NetworkUtil.isNetworkAvailable(fragment.getContext())) {
            // Run the search task from network
            SearchFragment.TaskQueue taskQueue = fragment.taskQueue;
            taskQueue.enqueue(new SearchFragment.SearchTask(fragment));
            taskQueue.runNext();
        }
    }
}
