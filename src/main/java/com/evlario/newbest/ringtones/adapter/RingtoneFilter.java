/*
 * Search-suggestion filter for SearchSuggestionAdapter. performFiltering runs on Filter's worker
 * thread, records the query in the adapter's filterText and fetches suggestions. publishResults
 * then runs on the main thread and hands them to the adapter. The two classes share filterText and
 * filtered through package-private fields.
 */
package com.evlario.newbest.ringtones.adapter;

import android.widget.Filter;

import java.util.List;

class RingtoneFilter extends Filter {
    final SearchSuggestionAdapter adapter;

    RingtoneFilter(SearchSuggestionAdapter searchSuggestionAdapter) {
        this.adapter = searchSuggestionAdapter;
    }

    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        if (charSequence == null || charSequence.length() <= 0) {
            this.adapter.filterText = "";
        } else if (this.adapter.filterText.equals(charSequence.toString())) {
            this.adapter.filterText = "";
        } else {
            this.adapter.filterText = charSequence.toString();
            List suggestions = this.adapter.search(this.adapter.context, charSequence.toString());
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
        }
        return filterResults;
    }

    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // Empty results keep the previous filtered list and only invalidate the view.
        if (filterResults == null || filterResults.count <= 0) {
            this.adapter.notifyDataSetInvalidated();
            return;
        }
        this.adapter.filtered = (List) filterResults.values;
        this.adapter.notifyDataSetChanged();
    }
}
