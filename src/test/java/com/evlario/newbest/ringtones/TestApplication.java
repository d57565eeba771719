package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.api.HttpLoader;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

/**
 * The real application, started after dropping what an earlier test left in static fields, as a
 * new process would have them. Tests name it with @Config(application = TestApplication.class).
 */
public class TestApplication extends MainApplication {
    @Override
    public void onCreate() {
        // The player goes first: its listeners read AppPrefs while it stops.
        AdManager.getInstance().release();
        AppPrefs.instance = null;
        HttpLoader.clearCache();
        RingtoneHelper.onlineRingtones = null;
        RingtoneHelper.downloadedRingtones = null;
        RingtoneHelper.resetCounter();
        super.onCreate();
    }
}
