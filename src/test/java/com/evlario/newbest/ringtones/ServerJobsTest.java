package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.evlario.newbest.ringtones.TestSupport.awaitStartup;
import static com.evlario.newbest.ringtones.TestSupport.serve;
import static com.evlario.newbest.ringtones.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that go to the server, against a MockWebServer on this machine's host name. Every list
 * request gets one page of 20 "Server Tone" ringtones, the first carrying the keyword list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ServerJobsTest {
    private MockWebServer server;
    private final MainApplication app = MainApplication.getInstance();

    @Before
    public void pointAppAtServer() throws Exception {
        StringBuilder page = new StringBuilder("{\"data\": [");
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\": \"").append(100 + i).append("\", \"name\": \"Server Tone ").append(i)
                    .append("\", \"url\": \"audio/s").append(i).append(".mp3\"").append(i == 0 ? ", \"keyword\": \"news, tops, bell\"}" : "}");
        }
        final String body = page.append("]}").toString();
        server = serve(request -> new MockResponse().setBody(body));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The row the list shows at position, bound with its click listeners. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.ringtone_list_name)).getText().toString();
    }

    @Test
    public void topListShowsServerRingtones() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("fragmentId", 2);
        ListView list = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.listview_ringtone);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Server Tone 0", ((TextView) list.getChildAt(0).findViewById(R.id.ringtone_list_name)).getText().toString());
        assertEquals(20, list.getCount());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void searchShowsLocalMatchesThenServerAndLoadsPage2AtTheEnd() throws Exception {
        Intent intent = new Intent(app, SearchActivity.class).putExtra("onSearchKey", "bell");
        ListView list = Robolectric.buildActivity(SearchActivity.class, intent).setup().get().findViewById(R.id.listsearch_ringtone);
        waitFor(() -> list.getCount() == 21);
        // The bundled "Bell" first, then the server's page.
        assertEquals("Bell", name(list, 0));
        assertEquals("Server Tone 0", name(list, 1));
        assertEquals(1, server.getRequestCount());
        list.setSelection(20);
        waitFor(() -> list.getCount() == 41);
        assertEquals("Server Tone 0", name(list, 21));
        // Page 2 leaves the list where it was scrolled to, not back at the top.
        assertTrue(list.getFirstVisiblePosition() > 0);
        // The URL formats are empty, so page 2's URL is page 1's: HttpLoader's cache answers it.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void emptyQueryShowsKeywordsARowSearchesItBackClears() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listsearch_ringtone);
        // A header, then one row per keyword of the first entry; rows 1 and 2 title the new and top lists.
        waitFor(() -> list.getCount() == 4);
        assertEquals(search.getString(R.string.search_trends).toUpperCase(), name(list, 0).toUpperCase());
        assertEquals("bell", name(list, 3));
        row(list, 3).findViewById(R.id.list_ringtone_layout).performClick();
        assertEquals("bell", search.searchInput.getText().toString());
        waitFor(() -> list.getCount() == 21);
        assertEquals("Bell", name(list, 0));
        assertEquals("Server Tone 19", name(list, 20));
        // Back clears the box and brings the keyword list back.
        search.onBackPressed();
        assertEquals("", search.searchInput.getText().toString());
        waitFor(() -> list.getCount() == 4);
    }

    @Test
    public void exitShowsTheAdOnFirstOpenThenTheFeedbackFormWhichReachesTheServerOnce() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.onBackPressed();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("CLOSE_WAIT", broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(View.GONE, start.findViewById(R.id.progress_loading_home).getVisibility());
        assertTrue(start.isFinishing());

        // FirstOpen is now false and dontshowagain unset: back opens the rate/exit dialog.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        again.onBackPressed();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(DialogExitActivity.class.getName(), next.getComponent().getClassName());
        DialogExitActivity dialog = Robolectric.buildActivity(DialogExitActivity.class, next).setup().get();
        dialog.findViewById(R.id.btn_rate_no).performClick();
        TextView feedback = dialog.findViewById(R.id.feedbackForm);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.setText("More rain sounds");
        int before = server.getRequestCount();
        dialog.findViewById(R.id.btn_rate_send).performClick();
        // The feedback goes out on the serial executor.
        awaitStartup();
        assertEquals(before + 1, server.getRequestCount());
        assertTrue(dialog.isFinishing());
    }
}
