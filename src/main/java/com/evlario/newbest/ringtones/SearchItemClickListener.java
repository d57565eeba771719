/*
 * When a suggestion is tapped, its ringtone name becomes both the adapter's filter text and the
 * input text, and then it is searched.
 */
package com.evlario.newbest.ringtones;

import android.view.View;
import android.widget.AdapterView;

import com.evlario.newbest.ringtones.adapter.SearchSuggestionAdapter;
import com.evlario.newbest.ringtones.model.Ringtone;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The casts assume parent holds Ringtone items and a SearchSuggestionAdapter; anything
        // else throws ClassCastException.
        String name = ((Ringtone) parent.getItemAtPosition(position)).getName();
        ((SearchSuggestionAdapter) parent.getAdapter()).setFilterText(name);
        activity.searchInput.setText(name);
        activity.performSearch(name);
    }
}
