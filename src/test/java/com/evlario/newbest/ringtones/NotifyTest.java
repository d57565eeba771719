/*
 * Checks server-driven notifications and the storage base chosen per ringtone path, against a
 * MockWebServer. Its /notify path counts fetches and always lists one notification; every other
 * path returns the mutable data field. One test launches the app, runs the first pending scheduled
 * job by hand twice, and checks that the notification is posted once and that its tap leads to a
 * search for its keyword. The other sets data to name origin and NCVN storage URLs, pauses the
 * start screen, and checks which base each path gets.
 */
package com.evlario.newbest.ringtones;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Intent;

import com.evlario.newbest.ringtones.api.RequestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from the server (NotifyService, AlarmNotification) and the origin storage
 * (OriginStorageManager), against a MockWebServer on this machine's host name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NotifyTest {
    private MockWebServer server;
    /**
     * Incremented on the server's thread and read by the test, hence atomic.
     */
    private final AtomicInteger notifyFetches = new AtomicInteger();
    /**
     * Written by the test and read on the server's thread, hence volatile; it starts as an empty
     * list.
     */
    private volatile String data = "{\"data\":[]}";

    @Before
    public void setUp() throws Exception {
        server = TestSupport.serve(request -> {
            if (!request.getPath().startsWith("/notify")) {
                return new MockResponse().setBody(data);
            }
            notifyFetches.incrementAndGet();
            return new MockResponse().setBody("{\"data\":[{\"id\":\"n1\",\"title\":\"New bells\",\"message\":\"Listen\",\"keyword\":\"bell\"}]}");
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void notifyJobPostsNotificationThatOpensItsSearchOnce() throws Exception {
        MainApplication app = MainApplication.getInstance();
        AppLauncher.launch(null);
        // Launching schedules jobs; the first pending one is run as the notify job.
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        runJob(job);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New bells", notification.extras.getString(Notification.EXTRA_TITLE));

        // The notification's saved intent is delivered to StartActivity as a tap would deliver it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
        Intent search = shadowOf(start).getNextStartedActivity();
        assertEquals("bell", Robolectric.buildActivity(SearchActivity.class, search).setup().get().searchInput.getText().toString());

        // Marked sent: the server still lists it, the next fetch drops it.
        manager.cancelAll();
        // The second run still fetches, as the count of 2 shows, yet posts nothing for n1.
        runJob(job);
        assertEquals(2, notifyFetches.get());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void originStorageFromServerServesMatchingKeywords() throws Exception {
        String base = TestSupport.base(server);
        String origin = base + "origin/ringstorage/";
        String ncvn = base + "ncvn/ringstorage/";
        String normal = base + "ringstorage/";
        // Lists rock in folderSupport and points both origin and NCVN at paths on this server.
        data = "{\"data\":[],\"storageOrigin\":\"" + origin + "\",\"storageNCVN\":\"" + ncvn + "\",\"folderSupport\":\"rock,pop\"}";
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // Before any pause, paths use the plain ringstorage base.
        assertEquals(normal + "rock/a.mp3", url("rock/a.mp3"));
        // Leaving a screen loads the origin storage in the background.
        controller.pause();
        TestSupport.waitFor(() -> !url("rock/a.mp3").startsWith(normal));
        assertEquals(origin + "rock/a.mp3", url("rock/a.mp3"));
        // A path under nhacchuongvn goes to the NCVN base, and jazz, missing from folderSupport,
        // keeps the plain base.
        assertEquals(ncvn + "nhacchuongvn/b.mp3", url("nhacchuongvn/b.mp3"));
        assertEquals(normal + "jazz/c.mp3", url("jazz/c.mp3"));
    }

    /**
     * The URL the app downloads a ringtone of this path from.
     */
    private static String url(String path) {
        // Resolves the path through RequestConfig's search factory, the route a ringtone download
        // takes.
        return RequestConfig.getInstance().newSearchFactory().newSearchPath(path).getUrl();
    }

    /**
     * Starts the scheduled job's service as the system would and waits until it finishes.
     */
    private static void runJob(JobInfo job) throws Exception {
        // Creates the service class named in the JobInfo, as the system would.
        JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
        // JobParameters has no public factory, so its first constructor is called with 0 for each
        // int, false for each boolean and null for everything else.
        Constructor<?> constructor = JobParameters.class.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            args[i] = type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
        }
        // True from onStartJob means the work continues after the call returns; the test then
        // waits for the service to report jobFinished.
        assertTrue(service.onStartJob((JobParameters) constructor.newInstance(args)));
        TestSupport.waitFor(() -> shadowOf(service).getIsJobFinished());
    }
}
