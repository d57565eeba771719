/*
 * Runs the search screen: an autocomplete input with a suggestion adapter, whose keywords are
 * passed to every listener registered under a tag. setupViews wires the views, adds a
 * SearchFragment and reads an optional "onSearchKey" extra that pre-fills the input. onResume
 * applies that pending key again, and shows the keyboard, each time until takeSearchKey clears it.
 * The search button, the top bar and the back action all end in performSearch. The top bar and
 * back action first reset the text and the ad state.
 */
package com.evlario.newbest.ringtones;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import com.evlario.newbest.ringtones.adapter.SearchSuggestionAdapter;
import com.evlario.newbest.ringtones.fragment.SearchFragment;
import com.evlario.newbest.ringtones.f.StringListener;
import com.evlario.newbest.ringtones.f.ValueListener;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.evlario.newbest.ringtones.ui.RingAutoCompleteTextView;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends AdBaseActivity implements View.OnClickListener {
    RingAutoCompleteTextView searchInput;
    /**
     * The map is keyed by tag, so registering an existing tag replaces the earlier listener and
     * each tag holds at most one.
     */
    private Map<String, StringListener> listeners = new HashMap<>();
    private View topBar;
    private View addRequestIcon;
    private ImageButton searchButton;
    /**
     * This is the pending key from the launching intent, and an empty string means there is none.
     */
    private String searchKey = "";

    private ValueListener<KeyEvent> keyListener = new SearchKeyListener(this);

    // mode is View.VISIBLE to show the keyboard, anything else hides it
    private void setKeyboardVisible(int mode) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus moves to the input before it is shown or hidden, whichever branch runs.
            searchInput.requestFocus();
            if (mode == View.VISIBLE) {
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The key is handed out only once: later calls return "", and onResume stops applying it
     * again.
     */
    public String takeSearchKey() {
        String key = searchKey;
        searchKey = "";
        return key;
    }

    public void hideKeyboard() {
        setKeyboardVisible(View.GONE);
    }

    @Override
    public void setupViews(Bundle savedState) {
        setContentView(R.layout.activity_search);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findAdViews();
        topBar = findViewById(R.id.layout_topbar);

        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
            topBar.setOnClickListener(this);
        }

        searchInput = findViewById(R.id.edt_search);
        if (searchInput != null) {
            searchInput.setTypeface(getRegularTypeface());
            searchInput.setEventListener(keyListener);
            // Suggestions start after two typed characters.
            searchInput.setThreshold(2);
            searchInput.setAdapter(new SearchSuggestionAdapter(this));
            searchInput.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));
            searchInput.setOnItemClickListener(new SearchItemClickListener(this));
        }

        searchButton = findViewById(R.id.button_search_top);
        searchButton.setOnClickListener(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        addRequestIcon = findViewById(R.id.icon_add_request);
        addRequestIcon.setOnClickListener(new SearchButtonClickListener(this));

        // getStringExtra returns null when the extra is missing, and that is normalised to "" so
        // that later isEmpty checks need no null guard.
        searchKey = getIntent().getStringExtra("onSearchKey");
        if (searchKey == null || searchKey.isEmpty()) {
            searchKey = "";
        } else {
            SearchSuggestionAdapter adapter = (SearchSuggestionAdapter) searchInput.getAdapter();
            adapter.setFilterText(searchKey);
            searchInput.setText(searchKey);
        }

        // The fragment is added to the container each time setupViews runs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_search, new SearchFragment());
        transaction.commit();
    }

    public void registerListener(String tag, StringListener listener) {
        listeners.put(tag, listener);
    }

    public void performSearch(String keyword) {
        if (keyword.length() >= 0) {
            // An empty keyword leaves the keyboard as it is but still reaches every listener, and
            // onBackPressed relies on this to reset results with "".
            if (keyword.length() > 0) {
                hideKeyboard();
            }

            for (StringListener listener : listeners.values()) {
                // Each listener gets its own try/catch, so an exception is logged and the loop
                // goes on with the rest, in HashMap order, which is unspecified.
                Throwable error;

                try {
                    listener.onKeyword(keyword);
                    continue;
                } catch (Exception exception) {
                    error = exception;
                }

                RingtoneHelper.logThrowable(error, "doSearchListener");
            }
        }
    }

    public void setSearchText(String keyword) {
        ((SearchSuggestionAdapter) searchInput.getAdapter()).setFilterText(keyword);
        searchInput.setText(keyword);
    }

    @Override
    public void onBackPressed() {
        // With text present, back clears the field and the results and resets the ad state instead
        // of leaving; a second back on the empty field then leaves.
        if (searchInput.getText() == null || searchInput.getText().toString().isEmpty()) {
            super.onBackPressed();
            return;
        }

        setSearchText("");
        performSearch("");
        AdManager.getInstance().onSearchReset();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                return;
            case R.id.button_search_top:
                searchInput.dismissDropDown();
                break;
            case R.id.layout_topbar:
                AdManager.getInstance().onSearchReset();
                searchInput.dismissDropDown();
                setKeyboardVisible(View.VISIBLE);
                setSearchText("");
                break;
            default:
                return;
        }

        // Only the search-button and top-bar cases reach this line: the first searches the current
        // text, and the second searches "" after clearing it.
        performSearch(searchInput.getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume until takeSearchKey clears the key.
        if (searchKey != null && !searchKey.isEmpty()) {
            // The key is trimmed first, so for example " rock " fills the field with "rock".
            setSearchText(searchKey.trim());
            setKeyboardVisible(View.VISIBLE);
        }
    }
}
