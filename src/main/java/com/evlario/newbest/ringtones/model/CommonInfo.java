/*
 * Holds app-wide configuration values, each with a built-in default. Only server, storage, notify
 * domain and coordinator have setters, and each returns this so newCommonInfo can chain them from
 * AppPrefs. Every other field keeps its initializer unless it is filled reflectively, as Gson
 * would do when reading JsonSetting through its type token. The server, notify-domain and storage
 * getters replace null or empty values with the matching RequestConfig defaults.
 */
package com.evlario.newbest.ringtones.model;

import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.g.AppPrefs;

public class CommonInfo {
    /**
     * The defaults of 60, 5 and 0 are returned unchanged by their getters; no getter here clamps
     * or checks these numbers.
     */
    private int awaitSend = 60;
    private int maxListen = 5;
    private long waitingShowInter = 0;
    /**
     * This field is boxed, so unlike the primitive fields it can hold null when set reflectively,
     * and getLastUpdate then returns null.
     */
    private Long lastUpdate = 1457836462781L;
    private String serverNtf = "";
    private String typeAds = "random";
    private String server = "";
    private String storage = "";
    private boolean supportInter = false;
    private boolean supportNative = false;
    private boolean supportIronsrc = false;
    private boolean openAd = false;
    private boolean activeServer = false;
    /**
     * These three flags default to true, while every other boolean field defaults to false.
     */
    private boolean isCoordinator = true;
    private boolean isPlayHandler = true;
    private boolean keepScreenOn = true;
    private boolean isLogPlay = false;
    private boolean supportS3Default = false;
    private String supportOpenWeb = "";
    private String ifbCountries = "";
    private String delayCountries = "";
    private String urlDefaultInfo = "";
    private String urlStorageFailed = "";
    private String countryCodeURL = "";
    private String checkServer = "";
    private String checkStorage = "";
    private String originStoragePattern = "";
    private String interUnitId = "";
    private String delayConfig = "";

    /**
     * Reads the server through AppPrefs.getServer, storage from setting_storage, the notify domain
     * from notify_domain, and the coordinator flag from coordinator with a default of true. All
     * other fields keep their initial values.
     */
    public static CommonInfo newCommonInfo(AppPrefs appPrefs) {
        return new CommonInfo().setServer(appPrefs.getServer()).setStorage(appPrefs.getString("setting_storage", RequestConfig.defaultStorage)).setServerNtf(appPrefs.getString("notify_domain", RequestConfig.defaultNotifyDomain)).setCoordinator(appPrefs.getBoolean("coordinator", true));
    }

    public int getAwaitSend() {
        return this.awaitSend;
    }

    public String getCheckServer() {
        return this.checkServer;
    }

    public String getCheckStorage() {
        return this.checkStorage;
    }

    public String getCountryCodeURL() {
        return this.countryCodeURL;
    }

    public String getDelayConfig() {
        return this.delayConfig;
    }

    public String getDelayCountries() {
        return this.delayCountries;
    }

    public String getIfbCountries() {
        return this.ifbCountries;
    }

    public String getInterUnitId() {
        return this.interUnitId;
    }

    public Long getLastUpdate() {
        return this.lastUpdate;
    }

    public int getMaxListen() {
        return this.maxListen;
    }

    public String getOriginStoragePattern() {
        return this.originStoragePattern;
    }

    /**
     * Falls back when the field is null or empty, so setServer(null) or a blank preference still
     * yields RequestConfig.defaultServer. getServerNtf and getStorage below follow the same rule.
     */
    public String getServer() {
        if (this.server == null || this.server.isEmpty()) {
            return RequestConfig.defaultServer;
        }
        return this.server;
    }

    public String getServerNtf() {
        if (this.serverNtf == null || this.serverNtf.isEmpty()) {
            return RequestConfig.defaultNotifyDomain;
        }
        return this.serverNtf;
    }

    public String getStorage() {
        if (this.storage == null || this.storage.isEmpty()) {
            return RequestConfig.defaultStorage;
        }
        return this.storage;
    }

    public String getSupportOpenWeb() {
        return this.supportOpenWeb;
    }

    public String getTypeAds() {
        return this.typeAds;
    }

    public String getUrlDefaultInfo() {
        return this.urlDefaultInfo;
    }

    public String getUrlStorageFailed() {
        return this.urlStorageFailed;
    }

    public long getWaitingShowInter() {
        return waitingShowInter;
    }

    public boolean isActiveServer() {
        return this.activeServer;
    }

    public boolean isCoordinator() {
        return isCoordinator;
    }

    public boolean isKeepScreenOn() {
        return this.keepScreenOn;
    }

    public boolean isLogPlay() {
        return this.isLogPlay;
    }

    public boolean isOpenAd() {
        return this.openAd;
    }

    public boolean isPlayHandler() {
        return isPlayHandler;
    }

    public boolean isSupportInter() {
        return this.supportInter;
    }

    public boolean isSupportIronsrc() {
        return this.supportIronsrc;
    }

    public boolean isSupportNative() {
        return this.supportNative;
    }

    public boolean isSupportS3Default() {
        return supportS3Default;
    }

    /**
     * Returns this so calls can be chained as in newCommonInfo; the other three setters work the
     * same way.
     */
    public CommonInfo setCoordinator(boolean coordinator) {
        this.isCoordinator = coordinator;
        return this;
    }

    public CommonInfo setServer(String server) {
        this.server = server;
        return this;
    }

    public CommonInfo setServerNtf(String serverNtf) {
        this.serverNtf = serverNtf;
        return this;
    }

    public CommonInfo setStorage(String storage) {
        this.storage = storage;
        return this;
    }
}
