package com.evlario.newbest.ringtones;

import com.evlario.newbest.ringtones.g.AppPrefs;

/**
 * Message is prefixed with the stored country, "OT" when unset.
 */
public class CountryException extends Exception {
    public CountryException(String msg, Throwable cause) {
        // cause must be non-null, since its message is read here.
        super("Country: " + AppPrefs.getInstance().getString("setting_country", "OT") + " msg: " + msg + " " + cause.getMessage(), cause);
    }
}
