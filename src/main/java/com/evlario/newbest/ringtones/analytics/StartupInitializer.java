/*
 * Runs RingtoneHelper.refreshDelayConfig while holding the class lock, so calls made through here
 * run one at a time, and discards any exception.
 */
package com.evlario.newbest.ringtones.analytics;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

public class StartupInitializer
{
    public static void initialize() {
        try {
            synchronized (StartupInitializer.class){
                RingtoneHelper.refreshDelayConfig();
            }
        } catch (Exception ignored) {
        }
    }
}
