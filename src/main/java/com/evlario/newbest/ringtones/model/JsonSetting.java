/*
 * Gson model for a settings document: one CommonInfo plus a list of Settings entries. getType
 * supplies the Type that Gson needs for this class.
 */
package com.evlario.newbest.ringtones.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonSetting {
    private CommonInfo commonInfo;
    /**
     * Gson uses field names as JSON keys by default, so this capitalised name expects a ServerInfo
     * key.
     */
    private List<Settings> ServerInfo;

    public static Type getType() {
        return new TypeToken<JsonSetting>() {
        }.getType();
    }

    public CommonInfo getCommonInfo() {
        return this.commonInfo;
    }

    public List<Settings> getServerInfo() {
        return this.ServerInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public void setServerInfo(List<Settings> serverInfo) {
        this.ServerInfo = serverInfo;
    }
}
