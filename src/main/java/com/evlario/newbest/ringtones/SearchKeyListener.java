/*
 * Decides when a key event from the search field submits a query. The event's action and key code
 * are checked against editor-action codes, Enter and Delete, and the query text arrives as the
 * NamedValue's name.
 */
package com.evlario.newbest.ringtones;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.evlario.newbest.ringtones.f.NamedValue;
import com.evlario.newbest.ringtones.f.ValueListener;

class SearchKeyListener implements ValueListener<KeyEvent> {
    final SearchActivity activity;

    SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValue(NamedValue<KeyEvent> namedValue) {
        String searchText;
        KeyEvent keyEvent = namedValue.getValue();
        int action = keyEvent.getAction();
        String query = namedValue.getName();
        Integer keyCode = keyEvent.getKeyCode();
        // Editor actions and Enter submit the query; deleting the last character clears it
        if (action == EditorInfo.IME_ACTION_SEARCH
                || action == EditorInfo.IME_ACTION_DONE
                || action == EditorInfo.IME_ACTION_GO
                || keyCode == KeyEvent.KEYCODE_ENTER || (keyCode == KeyEvent.KEYCODE_DEL && query.length() <= 1)) {
            // Any Delete event that passes the check searches the empty string. For example, query
            // "a" plus Delete searches "", while Delete on "ab" searches nothing unless the action
            // matches.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                searchText = "";
            } else {
                searchText = query;
            }
            activity.performSearch(searchText);
            // The suggestion drop-down is closed after each submitted search.
            activity.searchInput.dismissDropDown();
        }
    }
}
