/*
 * Reacts to connectivity broadcasts for a StartActivity. The first time the network is found
 * available while moreAppsAvailable is false, it sets that flag and starts a LoadAppsTask on the
 * shared thread pool. Every other broadcast only hides the home loading indicator.
 */
package com.evlario.newbest.ringtones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.evlario.newbest.ringtones.startup.NetworkUtil;

class ConnectivityReceiver extends BroadcastReceiver {
    final StartActivity activity;

    ConnectivityReceiver(StartActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.moreAppsAvailable && NetworkUtil.isNetworkAvailable(context)) {
            // The flag is set before the task starts, so a later broadcast skips this branch and
            // no second load is launched.
            activity.moreAppsAvailable = true;
            activity.loadAppsTask = new StartActivity.LoadAppsTask(activity);
            activity.loadAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            activity.findViewById(R.id.progress_loading_home).setVisibility(View.GONE);
        }
    }
}
