/*
 * Fills a grid with one cell per App from a list that setApps can replace, inflating each cell
 * once and rebinding recycled ones. RequestTask fetches text from a UrlSource off the main thread.
 */
package com.evlario.newbest.ringtones.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.api.UrlSource;
import com.evlario.newbest.ringtones.model.App;

import java.util.List;

/**
 * The start screen's more-apps grid: a cell per app with its name and a placeholder icon, tagged
 * with its App for MoreAppClickListener.
 */
public class MoreAppAdapter extends BaseAdapter {
    final Activity activity;
    private List<App> apps;
    private final View.OnClickListener clickListener;

    public MoreAppAdapter(Activity activity, List<App> apps) {
        this.activity = activity;
        this.apps = apps;
        this.clickListener = new MoreAppClickListener(this);
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the grid shows the new apps only
     * once the caller notifies it.
     */
    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return this.apps.size();
    }

    @Override
    public App getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an app when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.item_more_app, parent, false);
            // Set only when inflating: recycled cells keep it, so every cell shares one listener.
            convertView.setOnClickListener(this.clickListener);
        }
        App app = getItem(position);
        ((TextView) convertView.findViewById(R.id.more_app_name)).setText(app.getName());
        ((ImageView) convertView.findViewById(R.id.more_app_icon)).setImageResource(R.drawable.icon_app_placeholder);
        // The tag is set on every bind, so a recycled cell carries its current App, not the first
        // one it showed.
        convertView.setTag(app);
        return convertView;
    }

    /**
     * Reports a click to the server; the answer is not used.
     */
    static class RequestTask extends AsyncTask<UrlSource, Void, String> {
        @Override
        protected String doInBackground(UrlSource... urls) {
            // Only the first of the given sources is loaded.
            return RingtoneApi.loadText(urls[0], false);
        }
    }
}
