/*
 * Keeps the app language and country in static fields. getLocale formats them as en_OT by default,
 * and setLocale applies them to the default Locale and to the app resources.
 */
package com.evlario.newbest.ringtones.model;

import android.content.res.Configuration;

import com.evlario.newbest.ringtones.MainApplication;

import java.util.Locale;

public class MyLocale {
    public static String country = "OT";
    public static String language = "en";

    public static String getLocale() {
        return language + "_" + country.toUpperCase();
    }

    public static void setLocale() {
        // OT is replaced by US when building the Locale, so the defaults apply en_US.
        Locale locale = new Locale(language, "OT".equals(country) ? "US" : country);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        // Needs MainApplication.getInstance() to be non-null when called.
        MainApplication.getInstance().getApplicationContext().getResources().updateConfiguration(configuration, null);
    }
}
