/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with typed getters
 * and a put method that chooses the editor call from the value's runtime type and commits at once.
 * Several boolean flags and the ad style are read once, then served from fields; clearCache
 * empties some of these so the next read goes back to storage. Country and user email follow the
 * same load-once pattern, and put keeps the in-memory country in step when its key is written.
 */
package com.evlario.newbest.ringtones.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.api.RequestConfig;

import java.util.HashSet;
import java.util.Set;

public class AppPrefs {
	public static AppPrefs		instance;
	/**
	 * Static, so the alternating value in isRandomAdStyle is shared across instances.
	 */
	private static boolean		randomAdToggle;

	private SharedPreferences	preferences;
	private String				country;

	private String userEmail = "";
	private String				adStyle;
	private Boolean openAdCache;

	private Boolean interCache;
	private Boolean             logPlayCache;

	private Boolean              playHandlerCache;
	private Boolean              fullDataCache;
	private Boolean              ironsrcCache;
	private Boolean keepScreenOnCache;

	private AppPrefs(Context ctx) {
		// Placeholder code; getCountry reloads from storage while the field still equals it.
		country = "OT";
		adStyle = null;
		interCache = null;
		logPlayCache = null;
		playHandlerCache = null;
		openAdCache = null;
		this.preferences = ctx.getSharedPreferences("dev14newbestringtone_pref", Context.MODE_PRIVATE);
	}

	/**
	 * Always replaces the shared instance, dropping values cached in the previous one.
	 */
	public static AppPrefs create(Context ctx) {
		instance = new AppPrefs(ctx);
		return instance;
	}

	/**
	 * Returns null until MainApplication has an instance; otherwise builds the singleton once
	 * under a class lock.
	 */
	public static AppPrefs getInstance() {
		if (instance == null) {
			synchronized (AppPrefs.class) {
				if (instance == null) {
					if (MainApplication.getInstance() != null) {
						instance = AppPrefs.create(MainApplication.getInstance().getApplicationContext());
					}
				}
			}
		}
		return instance;
	}

	private SharedPreferences.Editor editor() {
		return this.preferences.edit();
	}

	public int getInt(String setting, int defvalue) {
		return preferences.getInt(setting, defvalue);
	}

	public long getLong(String setting, Long defvalue) {
		return preferences.getLong(setting, defvalue);
	}

	/**
	 * Resets the ad style and the inter, log-play, ironsrc, full-data and keep-screen-on caches;
	 * open-ad and play-handler keep their cached values.
	 */
	public AppPrefs clearCache() {
		adStyle = null;
		interCache = null;
		logPlayCache = null;
		ironsrcCache = null;
		fullDataCache = null;
		keepScreenOnCache = null;
		return this;
	}

	/**
	 * Null removes the key; Boolean, String, Float, Integer and Long are stored by type, any other
	 * type writes nothing, yet commit still runs synchronously.
	 */
	public AppPrefs put(String setting, Object value) {
		if ("setting_country".equals(setting))
			setCountry(String.valueOf(value));
		SharedPreferences.Editor editor = editor();
		if (value == null) {
			editor.remove(setting);
		}
		else {
			if (value instanceof Boolean) {
				editor.putBoolean(setting, (Boolean) value);
			}
			else if (value instanceof String) {
				editor.putString(setting, String.valueOf(value));
			}
			else if (value instanceof Float) {
				editor.putFloat(setting, (Float) value);
			}
			else if (value instanceof Integer) {
				editor.putInt(setting, (Integer) value);
			}
			else if (value instanceof Long) {
				editor.putLong(setting, (Long) value);
			}
		}
		editor.commit();
		return this;
	}

	public String getString(String setting, String defaultValue) {
		return this.preferences.getString(setting, defaultValue);
	}

	public Set<String> getStringSet(String setting, Set<String> defaultValue) {
		// Copies into a new HashSet so callers can change the result without altering the set held
		// by SharedPreferences.
		return new HashSet<String>(this.preferences.getStringSet(setting, defaultValue));
	}

	public void putBoolean(String setting, Boolean value) {
		put(setting, value);
	}
	public boolean getFlag(String setting) {
		return getBoolean(setting, false);
	}

	public boolean getBoolean(String setting, boolean defValue) {
		return this.preferences.getBoolean(setting, defValue);
	}

	public AppPrefs putStringSet(String setting, Set<String> set) {
		editor().putStringSet(setting, set).commit();
		return this;
	}

	public String getAdStyle() {
		if (adStyle == null) {
			adStyle = getString("STYLE_ADS", "admob_validate");
		}
		return adStyle;
	}

	public String getStringOrEmpty(String setting) {
		return getString(setting, "");
	}

	public synchronized String getCountry() {
	    // With country still OT, the stored value or the detected code replaces it; stored FR
	    // gives FR, and later calls skip storage.
	    if ("OT".equalsIgnoreCase(this.country))
	    	this.country = getString("setting_country", MainApplication.detectCountryCode());
		return country;
	}

	public Set<String> getStringSetOrEmpty(String setting) {
		return getStringSet(setting, new HashSet<String>());
	}

	public synchronized String getUserEmail() {
		// Storage is reread only while the cached email is empty, so an unset email is looked up
		// on every call.
		if (TextUtils.isEmpty(userEmail)) {
			userEmail = getString("user_email_key", "");
		}
		return userEmail;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setUserEmail(String userEmail) {
		// Only a non-empty email is stored, trimmed; the field keeps the caller's untrimmed value,
		// even an empty or null one.
		if (!TextUtils.isEmpty(userEmail)) {
			put("user_email_key", userEmail.trim());
		}
		this.userEmail = userEmail;
	}

	public String getServer() {
		// The stored server applies only when the full-data flag is on; otherwise formatA is
		// returned.
		if (isFullDataEnabled()) {
			return getString("setting_server", RequestConfig.formatA);
		}
		return RequestConfig.formatA;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public boolean isFullDataEnabled() {
	    if (fullDataCache == null) {
            fullDataCache = getFlag("getfulldata");
        }
	    return fullDataCache;
	}

	public synchronized boolean isKeepScreenOn() {
		if (keepScreenOnCache == null) {
			keepScreenOnCache = getFlag("keep_screen_on");
		}
		return keepScreenOnCache;
	}

    public synchronized boolean isLogPlay() {
        if (logPlayCache == null) {
            logPlayCache = getFlag("log_play");
        }
        return logPlayCache;
    }

	public Boolean isOpenAdEnabled() {
		if (openAdCache == null) {
			openAdCache = getFlag("openAd");
		}
		return openAdCache;
	}
	public boolean isPlayHandler() {
		if (playHandlerCache == null) {
			// Unlike the other flags, this one defaults to true when unset.
			playHandlerCache = getBoolean("play_handler", Boolean.TRUE);
		}
		return playHandlerCache;
	}

	public boolean isRandomAdStyle() {
		// With style random each call flips the shared toggle, giving true, false, true from the
		// start; otherwise the result is true only for only_admob or admob_validate.
		if (getAdStyle().equals("random")) {
			randomAdToggle = !randomAdToggle;
		} else {
			randomAdToggle = adStyle.equals("only_admob") || adStyle.equals("admob_validate");
		}
		return randomAdToggle;
	}


	public boolean isSupportInter() {
		if (interCache == null) {
			interCache = getFlag("supportInter");
		}
		return interCache;
	}
	public boolean isSupportIronsrc() {
		if (ironsrcCache == null) {
			ironsrcCache = getFlag("supportIronsrc");
		}
		return ironsrcCache;
	}

}
