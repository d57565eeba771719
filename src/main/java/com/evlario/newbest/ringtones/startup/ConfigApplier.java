/*
 * Applies a CommonInfo from remote config on a worker thread. It first syncs server data through
 * MainApplication, then clears RingtoneHelper.onlineRingtones and the RingtoneApi cache, in that
 * order.
 */
package com.evlario.newbest.ringtones.startup;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.model.CommonInfo;

class ConfigApplier implements Runnable {
    final MainApplication application;
    final RemoteConfigListener outer;
    final CommonInfo info;

    ConfigApplier(RemoteConfigListener outer, MainApplication application, CommonInfo info) {
        this.outer = outer;
        this.application = application;
        this.info = info;
    }

    @Override
    public void run() {
        MainApplication.syncServerData(application, info, null);
        RingtoneHelper.onlineRingtones = null;
        RingtoneApi.clearCache();
    }
}
