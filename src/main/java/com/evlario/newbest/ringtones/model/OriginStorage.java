/*
 * Gson-readable model of storage origin settings, with read-only getters and a JSON toString built
 * from the same type token.
 */
package com.evlario.newbest.ringtones.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OriginStorage {
    private String folderSupport;
    private String lang;
    private String storageNCVN;
    private String storageOrigin;

    public static Type getType() {
        return new TypeToken<OriginStorage>() {
        }.getType();
    }

    public String getFolderSupport() {
        return this.folderSupport;
    }

    public String getLang() {
        // A null or empty lang falls back to en_OT, the same string that MyLocale.getLocale yields
        // with its default fields.
        return TextUtils.isEmpty(this.lang) ? "en_OT" : this.lang;
    }

    public String getStorageNCVN() {
        return this.storageNCVN;
    }

    public String getStorageOrigin() {
        return this.storageOrigin;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, getType()).toString();
    }
}
