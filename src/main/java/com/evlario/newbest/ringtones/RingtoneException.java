/*
 * Builds its message from the stored "setting_country" value (default "OT"), the given text and
 * the cause's message.
 */
package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.g.AppPrefs;

public class RingtoneException extends Exception {
    public RingtoneException(String msg, Throwable cause) {
        super("Country: " + AppPrefs.getInstance().getString("setting_country", "OT") + " msg: " + msg + " " + cause.getMessage(), cause);
    }
}
