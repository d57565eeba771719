package com.evlario.newbest.ringtones.startup;

import android.app.Activity;

import c.b.b.a.g.h_2;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;

final class RemoteConfigListener implements c.b.b.a.g.c_2<Void> {
    final Activity activity;
    final com.google.firebase.remoteconfig.c_2 remoteConfig;

    RemoteConfigListener(com.google.firebase.remoteconfig.c_2 remoteConfig, Activity activity) {
        this.remoteConfig = remoteConfig;
        this.activity = activity;
    }

    /**
     * Applies the "configs" value only when task.e() holds, the value has no "&quot;" escape, and
     * the stored server contains "min"; otherwise nothing changes.
     */
    @Override
    public void a(h_2<Void> task) {
        if (task.e()) {
            remoteConfig.a();
            String config = remoteConfig.a(RingtoneHelper.buildPrefixedName(activity.getApplicationContext(), "configs"));
            if (!config.contains("&quot;")) {
                boolean update = AppPrefs.getInstance().getServer().contains("min");
                if (update) {
                    MainApplication application = (MainApplication) activity.getApplication();
                    CommonInfo commonInfo = MainApplication.buildCommonInfo(config);
                    // The sync runs on a new thread, not on the calling thread.
                    new Thread(new ConfigApplier(this, application, commonInfo)).start();
                }
            }
        }
    }
}
