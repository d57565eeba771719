/*
 * Robolectric tests follow the app's start-up and its recovery path. They check that the bundled
 * data reaches the cache and that getfulldata turns on once the await-send time passes. A settings
 * JSON is fed through MainApplication.syncServerData into AppPrefs and RequestConfig. Remote
 * config read from a properties file is applied by RingtoneHelper.fetchRemoteConfig once
 * getfulldata is set and a server is stored. The crash handler the splash screen installs restarts
 * the start screen. The tests share the application and AppPrefs singletons, so each one sets the
 * preferences it relies on.
 */
package com.evlario.newbest.ringtones;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.evlario.newbest.ringtones.TestSupport.awaitStartup;
import static com.evlario.newbest.ringtones.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartupTest {
    /**
     * Gives awaitSend 5 and keepScreenOn false with an empty ServerInfo list; it is used both as
     * parsed settings and as the remote config value.
     */
    private static final String SETTINGS = "{\"commonInfo\":{\"server\":\"http://h/min/data.json\","
            + "\"storage\":\"http://h/ringstorage/\",\"serverNtf\":\"http://h/notify.json\",\"awaitSend\":5,"
            + "\"keepScreenOn\":false},\"ServerInfo\":[]}";

    private final MainApplication app = MainApplication.getInstance();
    private final AppPrefs prefs = AppPrefs.getInstance();

    @Test
    public void startupTurnsOnBundledNewListAfterAwaitSend() throws Exception {
        RingtoneApi.clearCache();
        prefs.put("setting_country", "US");
        awaitStartup();
        assertTrue(new File(app.getCacheDir(), "files/topnew.d").exists());

        // At 59 s the flag is still off and one more second turns it on, matching the 60 used as
        // the await_send default below.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(prefs.getFlag("getfulldata"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(prefs.getFlag("getfulldata"));

        // fragmentId 1 opens the new list, now filled from the bundled data.
        Intent intent = new Intent(app, MainActivity.class).putExtra("fragmentId", 1);
        final ListView list = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.listview_ringtone);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Building each row through the adapter reads every position, not only the rows on
            // screen.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.ringtone_list_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Rain Drop", "Bell", "Chime"), names);
    }

    @Test
    public void settingsJsonEndsInPrefsAndRequestConfig() throws Exception {
        awaitStartup();
        // The parsed settings are synced with null as the third argument.
        MainApplication.syncServerData(app, MainApplication.buildCommonInfo(SETTINGS), null);
        assertEquals("http://h/min/data.json", prefs.getString("setting_server", null));
        assertEquals("http://h/ringstorage/", prefs.getString("setting_storage", null));
        assertEquals("http://h/notify.json", prefs.getString("notify_domain", null));
        assertFalse(prefs.isKeepScreenOn());
        assertEquals("http://h/min/data.json", RequestConfig.getInstance().newLatestUrl().getUrl());

        // The next start-up syncs the stored settings without writing defaults over them.
        MainApplication.syncServerData(app, CommonInfo.newCommonInfo(prefs), prefs);
        assertEquals(5, prefs.getInt("await_send", 60));
        assertFalse(prefs.isKeepScreenOn());
    }

    @Test
    public void remoteConfigAppliesOnlyForMinServer() throws Exception {
        File file = File.createTempFile("remoteconfig", ".properties");
        try (FileWriter out = new FileWriter(file)) {
            out.write("com_evlario_newbest_ringtones_configs=" + SETTINGS + "\n");
        }
        // The system property names the properties file holding the config key.
        System.setProperty("remoteconfig.file", file.getPath());
        try {
            awaitStartup();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // After the splash screen alone, the stored server is still unset.
            assertNull(prefs.getString("setting_server", null));

            prefs.put("getfulldata", true).put("setting_server", "http://old/min/").clearCache();
            RingtoneHelper.fetchRemoteConfig(splash);
            // Polls until RequestConfig reports the server from the remote config.
            waitFor(() -> "http://h/min/data.json".equals(RequestConfig.getInstance().getServer()));
            assertEquals("http://h/min/data.json", prefs.getString("setting_server", null));
            assertEquals(5, prefs.getInt("await_send", 60));
        } finally {
            System.clearProperty("remoteconfig.file");
            file.delete();
        }
    }

    @Test
    public void crashRestartsStartScreen() {
        // Setting up the splash screen installs the default uncaught-exception handler checked
        // below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashRestartHandler);
        // Refuses the handler's System.exit, so the JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Putting the status in the message lets the catch below read the exit code.
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Removed in finally so the refusing manager never outlives this test.
            System.setSecurityManager(null);
        }
        // The handler exits with status 2.
        assertEquals("exit 2", exit);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("true", restart.getStringExtra("restart"));
        // Besides the direct restart, an alarm is scheduled whose saved intent also targets the
        // start screen.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(StartActivity.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
