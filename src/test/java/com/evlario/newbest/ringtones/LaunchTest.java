/*
 * Checks where a launch through the splash screen leads. With no link, the start screen opens
 * nothing further. A search-path link opens the search screen with its phrase decoded. Each
 * top-list link shows the bundled list first and then the server's list. The last test holds each
 * server reply on a CompletableFuture gate and completes it only after checking the bundled names.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evlario.newbest.ringtones.api.HttpLoader;
import com.evlario.newbest.ringtones.data.DataLoader;
import com.evlario.newbest.ringtones.model.Ringtone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.evlario.newbest.ringtones.TestSupport.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LaunchTest {

    @Test
    public void splashOpensStartScreen() {
        StartActivity start = AppLauncher.launch(null);
        // With no link, the start screen must start no other activity.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensSearchWithItsPhrase() {
        // The underscore in Rain_Drop becomes a space and the .html suffix is dropped from the
        // search extra.
        StartActivity start = AppLauncher.launch("http://host/tim-kiem/Rain_Drop.html");
        Intent search = shadowOf(start).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Rain Drop", search.getStringExtra("onSearchKey"));
    }

    @Test
    public void topLinksOpenTheBundledThenTheServersList() throws Exception {
        // The server thread joins whatever future the gate holds, so a reply waits until the test
        // completes it.
        AtomicReference<CompletableFuture<Void>> gate = new AtomicReference<>(CompletableFuture.completedFuture(null));
        MockWebServer server = TestSupport.serve(request -> {
            gate.get().join();
            return new MockResponse().setBody("{\"data\": [{\"id\": \"4\", \"name\": \"Thunder\", \"url\": \"audio/thunder.mp3\"}]}");
        });
        String[] links = {"http://host/top-news", "http://host/top-downloads"};
        // Bundled lists are in the same order as links: top news first, then top downloads.
        List<List<Ringtone>> bundled = Arrays.asList(DataLoader.getTopNewRingtones(), DataLoader.getTopDownRingtones());
        for (int i = 0; i < links.length; i++) {
            // The server holds its answer until the bundled list has been seen.
            HttpLoader.clearCache();
            gate.set(new CompletableFuture<>());
            Intent intent = shadowOf(AppLauncher.launch(links[i])).getNextStartedActivity();
            ListView results = Robolectric.buildActivity(SearchActivity.class, intent).setup().get().findViewById(R.id.listsearch_ringtone);
            // Wrapping the bundled list in an ArrayAdapter lets TestSupport.names read both sides
            // the same way.
            assertEquals(names(new ArrayAdapter<>(results.getContext(), 0, bundled.get(i))), names(results.getAdapter()));
            gate.get().complete(null);
            // Once the gate is released, the server's single ringtone replaces the bundled list.
            TestSupport.waitFor(() -> "Thunder|".equals(names(results.getAdapter())), 50);
        }
        server.shutdown();
    }
}
