package com.evlario.newbest.ringtones;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListAdapter;

import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;
import com.evlario.newbest.ringtones.model.Ringtone;

import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waiting and server set-up the tests share.
 */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Idles the main looper until done holds, for up to 20 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, 0);
    }

    /**
     * As waitFor(done), the clock moving tickMs each round, for work that starts after a delay.
     */
    static void waitFor(BooleanSupplier done, long tickMs) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            if (tickMs > 0) {
                ShadowLooper.idleMainLooper(tickMs, TimeUnit.MILLISECONDS);
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Waits for what AsyncTask's serial executor holds (the start-up task first, anything queued
     * after it waits for it), then runs what it posted to the main thread.
     */
    static void awaitStartup() throws Exception {
        FutureTask<Void> barrier = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(barrier);
        barrier.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts a MockWebServer giving answer's response to each request and, once the start-up is
     * done, points the app at it.
     */
    static MockWebServer serve(Function<RecordedRequest, MockResponse> answer) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer.apply(request);
            }
        });
        server.start(InetAddress.getLocalHost(), 0);
        awaitStartup();
        pointAt(base(server));
        return server;
    }

    /**
     * The server's URL, ending in "/". server.url() can name the host localhost, which HttpLoader
     * refuses: the host name is used.
     */
    static String base(MockWebServer server) throws UnknownHostException {
        return "http://" + InetAddress.getLocalHost().getHostName() + ":" + server.getPort() + "/";
    }

    /**
     * The names of the adapter's ringtones, each followed by "|".
     */
    static String names(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(((Ringtone) adapter.getItem(i)).getName()).append('|');
        }
        return out.toString();
    }

    /**
     * Points the app's lists, storage and notifications at the server of base (ending in "/").
     */
    static void pointAt(String base) {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.put("getfulldata", true).put("setting_server", base + "data.json")
                .put("setting_storage", base + "ringstorage/").put("notify_domain", base + "notify.json").clearCache();
        MainApplication.syncServerData(MainApplication.getInstance(), CommonInfo.newCommonInfo(prefs), prefs);
    }
}
