/*
 * Drives the app through its splash screen into the start screen under Robolectric and prints the
 * toolbar title, drawer entries, tab labels, more-apps count and any search screen the start
 * screen opened. launch is shared with other tests: it builds SplashActivity with an optional
 * link, advances the main looper one second, then builds whatever activity the splash started.
 * start reads the link and server from system properties, runs launch, then advances time and
 * polls until the more-apps grid has an adapter.
 */
package com.evlario.newbest.ringtones;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would and prints what the start screen shows (README: "Start the
 * app"). -Dlink gives the splash screen a deep link; -Dserver points the app at a server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Launches SplashActivity, lets its 1-second countdown end and starts the activity it opens.
     */
    static StartActivity launch(String link) {
        MainApplication app = MainApplication.getInstance();
        Intent intent = new Intent(app, SplashActivity.class);
        if (link != null) {
            intent.setData(Uri.parse(link));
        }
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Advances the main looper clock by one second so the splash countdown's delayed work runs
        // and starts the next activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric records started activities instead of launching them. The recorded intent
        // supplies the data and extras, while the class built is always StartActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(StartActivity.class, next).setup().get();
    }

    @Test
    public void start() throws InterruptedException {
        String server = System.getProperty("server");
        if (server != null) {
            // Done before launch so every request the app makes, starting with the splash screen,
            // goes to this server.
            TestSupport.pointAt(server);
        }
        StartActivity start = launch(System.getProperty("link"));
        System.out.println("== " + start.getClass().getSimpleName() + ": " + ((Toolbar) start.findViewById(R.id.top_toolbar)).getTitle());
        System.out.println("drawer: " + texts(start.findViewById(R.id.nav_view)));
        for (int id : new int[]{R.id.button_popular, R.id.button_new, R.id.button_download}) {
            System.out.println("tab: " + ((TextView) start.findViewById(id)).getText());
        }
        // The more-apps grid loads from the server 2 s after the start screen opens.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        GridView grid = start.findViewById(R.id.listMoreApp);
        // Polls at most 100 times, 100 ms apart, about 10 s in all, running posted main-thread
        // work each round. If the grid is still empty afterwards, 0 is printed.
        for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("more apps: " + (grid.getAdapter() == null ? 0 : grid.getAdapter().getCount()));
        // A deep link makes the start screen start the search screen; without one this is null and
        // nothing more is printed.
        Intent search = shadowOf(start).getNextStartedActivity();
        if (search != null) {
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.searchInput.getText());
        }
    }

    /**
     * Casts each direct child to TextView and joins their texts with " | "; a child of another
     * type would throw ClassCastException.
     */
    private static String texts(View view) {
        ViewGroup group = (ViewGroup) view;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.append(i == 0 ? "" : " | ").append(((TextView) group.getChildAt(i)).getText());
        }
        return out.toString();
    }
}
