/*
 * Robolectric tests drive the app's shared player from the rows of the popular list and from the
 * detail screen, checking each ringtone's status string and the icon its row or button shows.
 * setUp waits for start-up, stores one downloaded ringtone in the preferences and drops the static
 * downloaded list. openList must run before any tap: it registers ShadowMediaPlayer media for
 * every adapter item, keyed by the same source string addMedia builds. Without a registered source
 * the shadow player has no media to prepare. tap advances the main looper by hand so play time
 * passes, and ring, assertRow and iconOf read the result back from the row views.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: play and pause in the lists and on the detail screen (AdManager, the shared player).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PlayerTest {
    private final MainApplication app = MainApplication.getInstance();

    /**
     * Lets the start-up finish, then lists the bundled ringtones after one downloaded ringtone.
     */
    @Before
    public void setUp() throws Exception {
        // Start-up finishes before the preferences below are written.
        TestSupport.awaitStartup();
        File file = new File(app.getFilesDir(), "mine.mp3");
        // createNewFile returns false when the file already exists, which fails the setup here.
        assertTrue(file.createNewFile());
        // online(false) with a file path makes addMedia key this ringtone by its local path
        // instead of the storage URL.
        Ringtone mine = Ringtone.newRingtone("90", "Mine", "audio/mine.mp3").online(false).file(file.getPath());
        // The downloaded set holds each ringtone as its toString text.
        AppPrefs.getInstance().put("getfulldata", true)
                .putStringSet("cached_data_down", Collections.singleton(mine.toString())).clearCache();
        // The static list lives for the whole JVM; nulling it drops whatever start-up or an
        // earlier test left there.
        RingtoneHelper.downloadedRingtones = null;
    }

    @Test
    public void listRowTapsPlayPauseAndSwitch() throws Exception {
        ListView list = openList();
        // The downloaded ringtone plays from its file, the online one from the storage.
        assertTrue(!ring(list, 0).isOnline() && ring(list, 1).isOnline());
        // Row 0 is the downloaded ringtone; the 500 ms wait in tap lets it prepare and play.
        tap(list, 0);
        assertRow(list, 0, "playing", R.drawable.icon_playing);
        ProgressBar bar = list.getChildAt(0).findViewById(R.id.progressBarTimeRingDetail);
        assertTrue(bar.getVisibility() == View.VISIBLE && bar.getProgress() > 0);
        tap(list, 0);
        assertRow(list, 0, "pause", R.drawable.icon_pause);
        tap(list, 1);
        // A stopped downloaded row shows the download-status icon, while a stopped online row (row
        // 1 below) shows the normal icon.
        assertRow(list, 0, "stop", R.drawable.icon_download_status);
        assertRow(list, 1, "playing", R.drawable.icon_playing);
        // At its end the row is drawn stopped; a ringtone that fails to play too.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertRow(list, 1, "stop", R.drawable.icon_normal);
        // The third ringtone's error is scheduled at 200 ms, inside the 500 ms that tap waits.
        tap(list, 2);
        assertRow(list, 2, "stop", R.drawable.icon_normal);
        assertEquals(View.GONE, list.getRootView().findViewById(R.id.progress_bar_loading).getVisibility());
    }

    @Test
    public void detailPlaysWithTimeLabelsAndStopsAtEnd() {
        // Registers 4000 ms of media under whatever source addMedia derives for this ringtone.
        Ringtone bell = Ringtone.newRingtone("2", "Bell", "audio/bell.mp3");
        addMedia(bell, 4000);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("KeyRingtone", new Gson().toJson(bell))).setup().get();
        detail.playingStatusIcon.performClick();
        // One second of play gives the "0:01" label; the 4000 ms length shows as "0:04".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.drawable.icon_playing, iconOf(detail.playingStatusIcon));
        assertEquals("0:01", detail.currentTimeText.getText().toString());
        assertEquals("0:04", detail.maxTimeText.getText().toString());
        // The seek bar is hidden while playing and shown again once stopped.
        assertEquals(View.GONE, detail.seekBar.getVisibility());
        detail.playingStatusIcon.performClick();
        assertEquals(R.drawable.icon_pause, iconOf(detail.playingStatusIcon));
        detail.playingStatusIcon.performClick();
        // Resumed after 1 s of play, 4 more seconds pass the 4 s end, so the screen falls back to
        // stopped at "0:00".
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(R.drawable.icon_normal, iconOf(detail.playingStatusIcon));
        assertEquals("stop", detail.ringtone.getStatus());
        assertEquals("0:00", detail.currentTimeText.getText().toString());
        assertEquals(View.VISIBLE, detail.seekBar.getVisibility());
    }

    @Test
    public void listenLimitOpensDetailScreenInstead() throws Exception {
        // A listen limit of 0 together with supportInter lets the first tap play in the list, but
        // the next row tap opens the detail screen.
        AppPrefs.getInstance().put("max_listen", 0).put("supportInter", true).clearCache();
        ListView list = openList();
        tap(list, 0);
        assertRow(list, 0, "playing", R.drawable.icon_playing);
        // Clicked without tap's looper wait, so the started intent is checked before any play time
        // passes.
        list.getChildAt(1).findViewById(R.id.list_ringtone_layout).performClick();
        assertRow(list, 0, "stop", R.drawable.icon_download_status);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isPlay", false));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        assertEquals(ring(list, 1).getName(), detail.ringtone.getName());
        // The detail screen started with isPlay true begins playing by itself within these 2 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(R.drawable.icon_playing, iconOf(detail.playingStatusIcon));
    }

    /**
     * Opens the popular list and gives each of its ringtones media of 3 s, but the third fails.
     */
    private ListView openList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragmentId", 0)).setup().get();
        ListView list = main.findViewById(R.id.listview_ringtone);
        // Waits until at least three rows exist, since ring reads children 0 to 2.
        TestSupport.waitFor(() -> list.getChildCount() >= 3, 20);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ShadowMediaPlayer.MediaInfo info = addMedia((Ringtone) list.getAdapter().getItem(i), 3000);
            // ring returns the tag object itself, so this identity check picks the adapter item
            // shown in the third row.
            if (list.getAdapter().getItem(i) == ring(list, 2)) {
                // At 200 ms the player reports error what 1, extra 0.
                info.scheduleErrorAtOffset(200, 1, 0);
            }
        }
        return list;
    }

    private static ShadowMediaPlayer.MediaInfo addMedia(Ringtone ringtone, int durationMs) {
        // The second argument is the shadow's preparation delay in ms, which the 500 ms wait in
        // tap covers.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 100);
        // This string must equal the data source the player sets, or the shadow finds no media for
        // it.
        String source = ringtone.isOnline() ? RequestConfig.storageBaseUrl + ringtone.getUrl() : ringtone.getFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), info);
        return info;
    }

    /**
     * The ringtone of the row shown at index row.
     */
    private static Ringtone ring(ListView list, int row) {
        // getChildAt counts on-screen children, so row is a visible index, not an adapter
        // position.
        return (Ringtone) list.getChildAt(row).findViewById(R.id.list_ringtone_layout).getTag();
    }

    /**
     * Taps a row and lets its ringtone load and play for a moment.
     */
    private static void tap(ListView list, int row) {
        list.getChildAt(row).findViewById(R.id.list_ringtone_layout).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void assertRow(ListView list, int row, String status, int icon) {
        assertEquals(status, ring(list, row).getStatus());
        assertEquals(icon, iconOf((ImageView) list.getChildAt(row).findViewById(R.id.icon_list_ringtone_status)));
    }

    private static int iconOf(ImageView view) {
        // Compares the resource id the drawable was created from, not the drawable itself.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
