package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
    private final MockWebServer server = new MockWebServer();
    private final MainApplication app = MainApplication.getInstance();

    @Before
    public void pointAppAtServer() throws Exception {
        StringBuilder page = new StringBuilder("{\"data\": [");
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\": \"").append(100 + i).append("\", \"name\": \"Server Tone ").append(i)
                    .append("\", \"url\": \"audio/s").append(i).append(".mp3\"").append(i == 0 ? ", \"keyword\": \"news, tops, bell\"}" : "}");
        }
        final String body = page.append("]}").toString();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getLocalHost(), 0);
        // The start-up task runs on AsyncTask's serial executor: anything queued after it waits for it.
        FutureTask<Void> startUp = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(startUp);
        startUp.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // server.url() may name the address "localhost", which HttpLoader refuses: use the host name.
        String url = "http://" + InetAddress.getLocalHost().getHostName() + ":" + server.getPort() + "/";
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.put("getfulldata", true).put("setting_server", url + "data.json").put("setting_storage", url + "ringstorage/")
                .put("notify_domain", url + "notify.json").clearCache();
        MainApplication.syncServerData(app, CommonInfo.newCommonInfo(prefs), prefs);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Idles the main looper until done holds, for up to 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for what was queued on AsyncTask's serial executor, then runs what it posted. */
    private static void drainSerialTasks() throws Exception {
        FutureTask<Void> barrier = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(barrier);
        barrier.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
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
        drainSerialTasks();
        assertEquals(before + 1, server.getRequestCount());
        assertTrue(dialog.isFinishing());
    }
}
