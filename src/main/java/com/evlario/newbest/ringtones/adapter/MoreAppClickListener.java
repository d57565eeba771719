/*
 * Handles a tap on a more-apps row: it reads the App stored in the view's tag, opens its URL when
 * one is set, logs a click event, and starts a RequestTask on the thread pool with a URL built
 * from the app's id.
 */
package com.evlario.newbest.ringtones.adapter;

import android.os.AsyncTask;
import android.view.View;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.api.UrlSource;
import com.evlario.newbest.ringtones.model.App;

import moreapps.launcher.core.MoreAppLauncher;

class MoreAppClickListener implements View.OnClickListener {
    final MoreAppAdapter owner;

    MoreAppClickListener(MoreAppAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onClick(View view) {
        // The row's tag must hold an App. The tracking and the request below run even when the URL
        // is null or empty.
        App app = (App) view.getTag();
        if (!(app.getUrl() == null || app.getUrl().isEmpty())) {
            MoreAppLauncher.open(view.getContext(), app.getUrl());
        }
        ((MainApplication) this.owner.activity.getApplication()).trackEvent("ClickMoreApp", "ClickMoreApp", "1");
        new MoreAppAdapter.RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new UrlSource[]{RequestConfig.getInstance().newUrl(app.getId())});
    }
}
