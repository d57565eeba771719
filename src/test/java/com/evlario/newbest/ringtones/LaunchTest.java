package com.evlario.newbest.ringtones;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LaunchTest {

    @Test
    public void splashOpensStartScreen() {
        StartActivity start = AppLauncher.launch(null);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensSearchWithItsPhrase() {
        StartActivity start = AppLauncher.launch("http://host/tim-kiem/Rain_Drop.html");
        Intent search = shadowOf(start).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Rain Drop", search.getStringExtra("onSearchKey"));
    }
}
