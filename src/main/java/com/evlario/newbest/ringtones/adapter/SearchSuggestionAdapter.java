/*
 * Drop-down adapter for search suggestions. RingtoneFilter calls search with the typed text,
 * stores the returned list in filtered and notifies this adapter, which shows each Ringtone name
 * in a dropdown_item_line row. filterText holds the last query searched, and the filter reads it
 * to spot a repeat.
 */
package com.evlario.newbest.ringtones.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.model.Ringtone;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {
    Context context;
    List<Ringtone> filtered = new ArrayList();

    String filterText = "";

    /**
     * The context argument is unused. The lookup passes the text and 5 to
     * RingtoneApi.getSuggestions and runs on the filter's worker thread.
     */
    final List<Ringtone> search(Context context, String filterText) {
        return RingtoneApi.getSuggestions(filterText, 5);
    }

    public SearchSuggestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Presetting this to a query makes the next filter pass on that same text clear the results
     * instead of searching.
     */
    public void setFilterText(String text) {
        this.filterText = text;
    }

    public int getCount() {
        return this.filtered.size();
    }

    public Filter getFilter() {
        // Each call builds a new filter, but every filter reads and writes this adapter's fields.
        return new RingtoneFilter(this);
    }

    public Ringtone getItem(int position) {
        return this.filtered.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A given convertView is reused. If no inflater is available the result stays null and no
        // text is set.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.dropdown_item_line, parent, false);
            } else {
                convertView = null;
            }
        }
        TextView textView = null;
        if (convertView != null) {
            textView = (TextView) convertView.findViewById(R.id.text_display);
        }
        if (textView != null) {
            textView.setText(getItem(position).getName());
            // The font is loaded from assets again on every bind.
            textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/UTMHelve_1.ttf"));
        }
        return convertView;
    }
}
