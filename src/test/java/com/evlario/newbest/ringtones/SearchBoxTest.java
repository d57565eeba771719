/*
 * One test drives SearchActivity's box against a MockWebServer that answers every request with a
 * single "Bell Tower" ringtone. It waits for the empty-box keyword list, types two letters to get
 * server suggestions, then searches with Enter and with the keyboard's search action. Results are
 * checked as the names TestSupport.names joins.
 */
package com.evlario.newbest.ringtones;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

/**
 * Job 8's search box (RingAutoCompleteTextView): server suggestions after two letters, and the
 * Enter key or the keyboard's search action searches what was typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SearchBoxTest {

    @Test
    public void twoLettersShowServerSuggestionsAndEnterSearches() throws Exception {
        MockWebServer server = TestSupport.serve(request -> new MockResponse()
                .setBody("{\"data\": [{\"id\": \"2\", \"name\": \"Bell Tower\", \"url\": \"audio/bell.mp3\"}]}"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = search.findViewById(R.id.listsearch_ringtone);
        // The keyword list of the empty box comes first.
        TestSupport.waitFor(() -> results.getAdapter() != null, 50);
        search.searchInput.setText("be");
        // The suggestion adapter is taken once after typing; the wait below polls its count as the
        // server reply arrives.
        ListAdapter suggestions = search.searchInput.getAdapter();
        TestSupport.waitFor(() -> suggestions.getCount() > 0, 50);
        assertEquals("Bell Tower", ((TextView) suggestions.getView(0, null, results)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.pb_loading_indicator).getVisibility());

        // The bundled "Bell" matches locally, then the server's ringtones follow.
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Names are joined with a trailing bar, so two results read "Bell|Bell Tower|".
        TestSupport.waitFor(() -> "Bell|Bell Tower|".equals(TestSupport.names(results.getAdapter())), 50);
        search.searchInput.setText("tower");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "tower" matches only the server ringtone, so the bundled "Bell" drops out of the
        // results.
        TestSupport.waitFor(() -> "Bell Tower|".equals(TestSupport.names(results.getAdapter())), 50);
        server.shutdown();
    }
}
