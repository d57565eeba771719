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

/**
 * Drop-down adapter for search suggestions. filtered holds the latest results and filterText the
 * last queried text. RingtoneFilter writes both.
 */
public class SearchSuggestionAdapter extends BaseAdapter implements Filterable {
    Context context;
    List<Ringtone> filtered = new ArrayList();

    String filterText = "";

    /**
     * Asks for at most 5 suggestions matching the text.
     */
    final List<Ringtone> search(Context context, String filterText) {
        return RingtoneApi.getSuggestions(filterText, 5);
    }

    public SearchSuggestionAdapter(Context context) {
        this.context = context;
    }

    public void setFilterText(String text) {
        this.filterText = text;
    }

    public int getCount() {
        return this.filtered.size();
    }

    public Filter getFilter() {
        return new RingtoneFilter(this);
    }

    public Ringtone getItem(int i) {
        return (Ringtone) this.filtered.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * A passed view is reused. Without an inflater the method returns null. The font is loaded
     * from assets on every bind.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = inflater.inflate(R.layout.dropdown_item_line, viewGroup, false);
            } else {
                view = null;
            }
        }
        TextView textView = null;
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.text_display);
        }
        if (textView != null) {
            textView.setText(getItem(i).getName());
            textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/UTMHelve_1.ttf"));
        }
        return view;
    }
}
