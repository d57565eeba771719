package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.reference.RingtonePreferences;

public class RingtoneException extends Exception {
    public RingtoneException(String msg, Throwable cause) {
        // The message is prefixed with the stored country, "OT" by default. The cause must be
        // non-null.
        super("Country: " + RingtonePreferences.getInstance().getString("setting_country", "OT") + " msg: " + msg + " " + cause.getMessage(), cause);
    }
}
