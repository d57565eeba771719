/*
 * Robolectric tests click through the start screen and the dialogs it opens, reading each started
 * intent from the application shadow. tapDrawerRow clicks a child of the navigation view by index
 * and pops the next started intent. Each call therefore sees only what its own click started.
 * Other tests cover the reset-ringtone confirm dialog, the more-apps grid filled from a
 * MockWebServer, and the detail screen's contact button both offline and online. Every test builds
 * fresh activities; only the application singleton and system settings are shared.
 */
package com.evlario.newbest.ringtones;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evlario.newbest.ringtones.g.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.evlario.newbest.ringtones.TestSupport.serve;
import static com.evlario.newbest.ringtones.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the start screen's drawer items and tab buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartScreenTest {
    private final MainApplication app = MainApplication.getInstance();

    /**
     * One app entry served as the grid's data; its url field is what a tapped cell opens.
     */
    static final String APPS = "{\"data\": [{\"id\": \"7\", \"name\": \"Rain Radio\", \"url\": \"https://apps.example/rain\"}]}";

    private Intent tapDrawerRow(StartActivity start, int row) {
        ((ViewGroup) start.findViewById(R.id.nav_view)).getChildAt(row).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call reads the next
        // one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void drawerItemsAndTabsOpenTheirScreens() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent downloads = tapDrawerRow(start, 0);
        assertEquals(MainActivity.class.getName(), downloads.getComponent().getClassName());
        // The drawer's downloads row gives fragmentId 3; the default of -1 makes a missing extra
        // fail.
        assertEquals(3, downloads.getIntExtra("fragmentId", -1));
        assertEquals(RequestRingtoneActivity.class.getName(), tapDrawerRow(start, 1).getComponent().getClassName());
        // Row 3 starts a chooser that wraps a mail intent with a single address.
        Intent chooser = tapDrawerRow(start, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("market://details?id=" + app.getPackageName(), tapDrawerRow(start, 4).getDataString());
        // Besides opening the store page, row 4 sets dontshowagain.
        assertTrue(AppPrefs.getInstance().getBoolean("dontshowagain", false));
        assertEquals("https://privacy-policy.example/", tapDrawerRow(start, 5).getDataString());
        int[] tabs = {R.id.button_popular, R.id.button_new, R.id.button_download};
        // Each tab's index is its fragmentId: popular 0, new 1, download 2. The download tab gives
        // 2 while the drawer's downloads row gives 3.
        for (int i = 0; i < tabs.length; i++) {
            start.findViewById(tabs[i]).performClick();
            Intent tab = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
            assertEquals(i, tab.getIntExtra("fragmentId", -1));
        }
    }

    @Test
    public void resetRingtonesAsksToConfirmThenRestoresSavedDefault() {
        String saved = "content://media/internal/audio/media/7";
        // The default is stored before the start screen is built and changed afterwards, so the
        // reset must bring back the value seen at build time.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, saved);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/external/audio/media/9");
        // The storage and boot permissions are granted only after the start screen exists, before
        // the reset is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);

        Intent confirm = tapDrawerRow(start, 2);
        assertEquals(DialogConfirmResetRingtone.class.getName(), confirm.getComponent().getClassName());
        DialogConfirmResetRingtone dialog = Robolectric.buildActivity(DialogConfirmResetRingtone.class, confirm).setup().get();
        assertEquals(app.getString(R.string.msg_confirm_reset_ringtone), ((TextView) dialog.findViewById(R.id.txtMessageDialog)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(dialog.isFinishing());
        // Runs the main-looper work the confirm click posted before the setting and the toast are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved, Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(app.getString(R.string.reset_ringtone_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsGridFillsFromServerAndTapOpensTheApp() throws Exception {
        MockWebServer server = serve(request -> new MockResponse().setBody(APPS));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        GridView grid = start.findViewById(R.id.listMoreApp);
        // LoadMoreAppsTimer starts the load after 2 s.
        waitFor(() -> grid.getChildCount() == 1, 50);
        assertEquals(View.GONE, start.findViewById(R.id.progress_loading_home).getVisibility());
        View cell = grid.getChildAt(0);
        assertEquals("Rain Radio", ((TextView) cell.findViewById(R.id.more_app_name)).getText().toString());
        cell.performClick();
        assertEquals("https://apps.example/rain", shadowOf(app).getNextStartedActivity().getDataString());
        // The tap is also reported to the server.
        waitFor(() -> server.getRequestCount() == 2, 50);
        server.shutdown();
    }

    @Test
    public void contactButtonAsksForContactsThroughItsDialog() {
        Intent open = new Intent(app, DetailActivity.class)
                .putExtra("KeyRingtone", "{\"id\": \"1\", \"name\": \"Bell\", \"url\": \"audio/bell.mp3\", \"online\": true}");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the online half.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, an online ringtone gets the no-internet dialog, whose yes opens the settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        detail.findViewById(R.id.icon_set_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The no-internet dialog is built from the intent the contact click started.
        DialogRequireInternet offline = Robolectric.buildActivity(DialogRequireInternet.class, shadowOf(app).getNextStartedActivity()).setup().get();
        offline.findViewById(R.id.btn_positive).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(offline.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        detail.findViewById(R.id.icon_set_contact).performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        DialogContactPermissionConfirm dialog = Robolectric.buildActivity(DialogContactPermissionConfirm.class, ask).setup().get();
        assertEquals(app.getString(R.string.permission_contact_title), ((TextView) dialog.findViewById(R.id.txtTitle2)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The permission request is made on the detail activity, not on the dialog.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
    }
}
