/*
 * Exercises the detail screen and the request form end to end under Robolectric. Before each test,
 * a MockWebServer from TestSupport answers audio paths with fixed bytes and every other path with
 * a two-item list. A stub provider stands in for MediaStore, and storage, boot and settings
 * permissions are granted. The helpers open a list screen by mode, read a row's Ringtone, tap a
 * row's detail button to build the DetailActivity it asks for, and find the form's submit button
 * by its text. Downloads are awaited through the cached_data_down preference, and setting the
 * ringtone through the default ringtone URI.
 */
package com.evlario.newbest.ringtones;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.Ringtone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static com.evlario.newbest.ringtones.TestSupport.serve;
import static com.evlario.newbest.ringtones.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7 (detail screen: download, delete, set as ringtone) and job 9 (request a ringtone) against
 * a MockWebServer on this machine's host name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DetailJobsTest {
    /**
     * Body for every /ringstorage/ request; the tests compare each saved file byte for byte with
     * it.
     */
    private static final byte[] AUDIO = "ID3 chime audio bytes".getBytes();
    /**
     * Answer to every non-audio request, so each list the app loads holds exactly these two
     * ringtones, Rain Drop then Chime.
     */
    private static final String LIST = "{\"data\": [{\"id\": \"1\", \"name\": \"Rain Drop\", \"url\": \"audio/rain_drop.mp3\"},"
            + " {\"id\": \"3\", \"name\": \"Chime\", \"url\": \"audio/chime.mp3\"}]}";

    private MockWebServer server;
    private final MainApplication app = MainApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        // Routes by path prefix: audio downloads get raw bytes, and everything else gets the JSON
        // list.
        server = serve(request -> request.getPath().startsWith("/ringstorage/")
                ? new MockResponse().setBody(new Buffer().write(AUDIO)) : new MockResponse().setBody(LIST));
        // Registered under the authority media so MediaStore inserts and deletes made by the app
        // reach MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, "media");
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.WRITE_SETTINGS");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadGoesToMyDownloadsAndPopularFirstThenDeleteRemovesIt() throws Exception {
        // Mode 0 is the popular list. Before any download, Chime sits at index 1, after Rain Drop.
        ListView popular = list(0);
        // The server's top and new lists hold the same two ringtones: each shows once.
        assertEquals(2, popular.getAdapter().getCount());
        assertEquals("Chime", item(popular, 1).getName());
        DetailActivity detail = openDetail(popular, 1);
        detail.findViewById(R.id.icon_set_download).performClick();
        // The download is done once its entry lands in the cached_data_down preference set.
        waitFor(() -> !AppPrefs.getInstance().getStringSetOrEmpty("cached_data_down").isEmpty());

        // Mode 3 is the downloads list, now holding the one saved ringtone.
        ListView downloads = list(3);
        assertEquals(1, downloads.getAdapter().getCount());
        Ringtone saved = item(downloads, 0);
        assertEquals("Chime", saved.getName());
        // A downloaded entry is local: isOnline is false, and getFile names the file written from
        // the server's bytes.
        assertFalse(saved.isOnline());
        File file = new File(saved.getFile());
        assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));

        // Reloaded after the download, popular puts the local Chime first and Rain Drop second.
        popular = list(0);
        assertEquals(2, popular.getAdapter().getCount());
        assertEquals(Arrays.asList("Chime", "Rain Drop"), Arrays.asList(item(popular, 0).getName(), item(popular, 1).getName()));
        assertFalse(item(popular, 0).isOnline());

        detail = openDetail(list(3), 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.icon_delete).getVisibility());
        detail.findViewById(R.id.icon_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(0, list(3).getAdapter().getCount());
        // With the file gone, Chime returns to index 1 in popular as an online entry.
        assertTrue(item(list(0), 1).isOnline());
    }

    @Test
    public void downloadAskedBeforeStorageIsGrantedGoesOnOnceGranted() throws Exception {
        // With storage denied, the download tap must ask for permission instead of starting.
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        DetailActivity detail = openDetail(list(0), 1);
        detail.findViewById(R.id.icon_set_download).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // The request code DetailActivity passes when it asks; the result call below must carry
        // the same code.
        assertEquals(111, asked.requestCode);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // An all-zero result array means every permission was granted, since
        // PackageManager.PERMISSION_GRANTED is 0.
        detail.onRequestPermissionsResult(111, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        waitFor(() -> !AppPrefs.getInstance().getStringSetOrEmpty("cached_data_down").isEmpty());
        // The download that was held back resumes after the grant and saves the same bytes.
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(item(list(3), 0).getFile()).toPath()));
    }

    @Test
    public void setAsRingtoneSetsTheDefaultRingtone() throws Exception {
        DetailActivity detail = openDetail(list(0), 0);
        detail.findViewById(R.id.icon_set_call).performClick();
        // Waits until a default ringtone URI is set. The first popular item, id 1, must then be
        // stored under keysavephone.
        waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        assertEquals("1", AppPrefs.getInstance().getString("keysavephone", ""));
    }

    @Test
    public void requestFormSendsOnlyWithValidEmailAndRemembersIt() throws Exception {
        RequestRingtoneActivity form = Robolectric.buildActivity(RequestRingtoneActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edt_name)).setText("Summer Rain");
        ((EditText) form.findViewById(R.id.edt_mail)).setText("me@example");
        // Counts the requests made so far, because the form may already have reached the server
        // while loading.
        int before = server.getRequestCount();
        // The address me@example has no dot after the at sign. The form shows the error, keeps the
        // name and sends nothing.
        submit(form).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.email_error).getVisibility());
        assertEquals("Summer Rain", ((EditText) form.findViewById(R.id.edt_name)).getText().toString());

        ((EditText) form.findViewById(R.id.edt_mail)).setText("me@example.com");
        submit(form).performClick();
        waitFor(() -> server.getRequestCount() > before);
        // Exactly one request more: the valid submit, with none from the rejected one.
        assertEquals(before + 1, server.getRequestCount());
        assertEquals(View.GONE, form.findViewById(R.id.email_error).getVisibility());

        // A fresh form is prefilled with the address last sent.
        form = Robolectric.buildActivity(RequestRingtoneActivity.class).setup().get();
        assertEquals("me@example.com", ((EditText) form.findViewById(R.id.edt_mail)).getText().toString());
    }

    /**
     * The list screen of the given mode, once its list is loaded.
     */
    private ListView list(int mode) throws Exception {
        // fragmentId picks which list the screen shows. Idling runs the posted fragment setup,
        // then the adapter is awaited.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("fragmentId", mode)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listview_ringtone);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static Ringtone item(ListView list, int position) {
        // Rows are cast to Ringtone, so the adapter must hold Ringtone items.
        return (Ringtone) list.getAdapter().getItem(position);
    }

    /**
     * Taps the row's detail button and starts the detail screen it asks for.
     */
    private DetailActivity openDetail(ListView list, int position) {
        // Creates the row through the adapter with no recycled view, so its button carries the
        // listener the adapter sets.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.btn_click_detail).performClick();
        // Robolectric records the start instead of performing it; the assert fails if the tap
        // started nothing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * The form's submit button, found by its text.
     */
    private static View submit(RequestRingtoneActivity form) {
        ArrayList<View> found = new ArrayList<>();
        form.getWindow().getDecorView().findViewsWithText(found, form.getString(R.string.submit), View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text matches the submit string; if none matches, get(0)
        // throws IndexOutOfBoundsException.
        return found.get(0);
    }

    /**
     * MediaStore as the app uses it (Robolectric's own refuses a delete that matches no row).
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Row counter: each insert returns the given uri with the next id appended, 1, then 2, and
         * so on.
         */
        private int rows;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp3";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports zero rows deleted and never throws, whatever the selection.
            return 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are stored, so every query returns null.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
