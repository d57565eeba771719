/*
 * Copies the server, storage, ad and playback settings of a CommonInfo into AppPrefs under fixed
 * keys, then clears the prefs cache once after all the writes.
 */
package com.evlario.newbest.ringtones.startup;

import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;

public class SettingsSync {

    /**
     * Each key string must match the key used where that setting is read back. The two count
     * values pass through Integer.valueOf, and the other values are stored as the getters return
     * them.
     */
    public static void applyConfig(CommonInfo commonInfo) {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.put("setting_server", commonInfo.getServer());
        prefs.put("setting_storage", commonInfo.getStorage());
        prefs.put("notify_domain", commonInfo.getServerNtf());
        prefs.put("await_send", Integer.valueOf(commonInfo.getAwaitSend()));
        prefs.put("max_listen", Integer.valueOf(commonInfo.getMaxListen()));
        prefs.put("STYLE_ADS", commonInfo.getTypeAds());
        prefs.put("supportNative", commonInfo.isSupportNative());
        prefs.put("supportInter", commonInfo.isSupportInter());
        prefs.put("supportIronsrc", commonInfo.isSupportIronsrc());
        prefs.put("log_play", commonInfo.isLogPlay());
        prefs.put("play_handler", commonInfo.isPlayHandler());
        prefs.put("keep_screen_on", commonInfo.isKeepScreenOn());
        prefs.put("waitingShowNextInter", commonInfo.getWaitingShowInter());
        prefs.put("supportOpenWeb", commonInfo.getSupportOpenWeb());
        prefs.put("coordinator", commonInfo.isCoordinator());
        prefs.put("inter_unit_id", commonInfo.getInterUnitId());
        prefs.put("openAd", commonInfo.isOpenAd());
        prefs.put("delay_config_key", commonInfo.getDelayConfig());
        prefs.clearCache();
    }
}
