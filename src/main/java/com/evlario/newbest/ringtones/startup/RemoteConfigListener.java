/*
 * Handles completion of a Firebase Remote Config fetch. It activates the fetched values, reads the
 * prefixed "configs" string, builds a CommonInfo from it and passes that to ConfigApplier on a new
 * thread.
 */
package com.evlario.newbest.ringtones.startup;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;

final class RemoteConfigListener implements OnCompleteListener<Void> {
    final Activity activity;
    final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    RemoteConfigListener(com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig, Activity activity) {
        this.remoteConfig = remoteConfig;
        this.activity = activity;
    }

    /**
     * Applies the "configs" value only when task.isSuccessful() holds, the value has no "&quot;" escape, and
     * the stored server contains "min"; otherwise nothing changes.
     */
    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            // Activation comes first, so getString returns the newly fetched value and not the one
            // that was active before.
            remoteConfig.activateFetched();
            String config = remoteConfig.getString(RingtoneHelper.buildPrefixedName(activity.getApplicationContext(), "configs"));
            if (!config.contains("&quot;")) {
                boolean update = AppPrefs.getInstance().getServer().contains("min");
                if (update) {
                    MainApplication application = (MainApplication) activity.getApplication();
                    CommonInfo commonInfo = MainApplication.buildCommonInfo(config);
                    // The sync runs on its own thread, so syncServerData does not hold the thread
                    // that delivers this callback.
                    new Thread(new ConfigApplier(this, application, commonInfo)).start();
                }
            }
        }
    }
}
