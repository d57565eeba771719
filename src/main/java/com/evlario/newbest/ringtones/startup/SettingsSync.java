package com.evlario.newbest.ringtones.startup;

import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;

public class SettingsSync {

    /**
     * Copies every field of commonInfo into AppPrefs under fixed keys. The key strings, including
     * mixed-case ones like "STYLE_ADS", are the lookup names, so renaming one here writes a
     * separate entry.
     */
    public static void applyConfig(CommonInfo commonInfo) {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.put("setting_server", (Object) commonInfo.getServer());
        prefs.put("setting_storage", (Object) commonInfo.getStorage());
        prefs.put("notify_domain", (Object) commonInfo.getServerNtf());
        prefs.put("await_send", Integer.valueOf(commonInfo.getAwaitSend()));
        prefs.put("max_listen", Integer.valueOf(commonInfo.getMaxListen()));
        prefs.put("STYLE_ADS", (Object) commonInfo.getTypeAds());
        prefs.put("supportNative", (Object) commonInfo.isSupportNative());
        prefs.put("supportInter", (Object) commonInfo.isSupportInter());
        prefs.put("supportIronsrc", (Object) commonInfo.isSupportIronsrc());
        prefs.put("log_play", (Object) commonInfo.isLogPlay());
        prefs.put("play_handler", (Object) commonInfo.isPlayHandler());
        prefs.put("keep_screen_on", (Object) commonInfo.isKeepScreenOn());
        prefs.put("waitingShowNextInter", (Object) commonInfo.getWaitingShowInter());
        prefs.put("supportOpenWeb", (Object) commonInfo.getSupportOpenWeb());
        prefs.put("coordinator", (Object) commonInfo.isCoordinator());
        prefs.put("inter_unit_id", (Object) commonInfo.getInterUnitId());
        prefs.put("openAd", (Object) commonInfo.isOpenAd());
        prefs.put("delay_config_key", (Object) commonInfo.getDelayConfig());
        // Runs only after all eighteen puts, so the cache is dropped once, with every new value
        // already stored.
        prefs.clearCache();
    }
}
