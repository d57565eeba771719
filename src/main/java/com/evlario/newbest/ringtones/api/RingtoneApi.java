/*
 * Builds API URLs through RequestConfig, fetches them through HttpLoader and parses the Gson
 * ObjectJson envelopes into model lists. Keyword, top, new and app lists are kept in static fields
 * behind synchronized getters, and clearCache (also called from HttpLoader.clearCache) resets
 * every one of them except the app list. When the top, new or keyword lists come back empty and
 * full data is enabled, bundled DataLoader lists are returned without being stored. Failures are
 * logged and turned into empty lists, null or "", depending on the method.
 */
package com.evlario.newbest.ringtones.api;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import com.evlario.newbest.ringtones.data.DataLoader;
import com.evlario.newbest.ringtones.model.App;
import com.evlario.newbest.ringtones.model.Notify;
import com.evlario.newbest.ringtones.model.ObjectJson;
import com.evlario.newbest.ringtones.model.OriginStorage;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import moreapps.data.json.cache.AppListCache;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RingtoneApi {
    private final static String TAG = "com.evlario.newbest.ringtones.h.b";
    /**
     * clearCache sets this to null, so getKeywords checks for both null and empty.
     */
    private static List<Ringtone> keywordCache = new ArrayList();
    private static List<Ringtone> topRingtones = null;
    private static List<Ringtone> newRingtones = null;
    private static List<App> cachedApps = null;

    /**
     * Returns the elapsed milliseconds, or -1 on any exception. The status text is read through
     * URL.openStream, a connection separate from connClient, and the elapsed time includes that
     * read.
     */
    public static long measureConnectTime(String url) {
        try {
            long start = System.currentTimeMillis();
            URL requestUrl = new URL(url);
            HttpURLConnection connClient = (HttpURLConnection) requestUrl.openConnection();
            connClient.setReadTimeout(1000);
            connClient.setConnectTimeout(2000);
            connClient.connect();
            RingtoneHelper.logMessage((url + " status: " + RingtoneHelper.readStream(requestUrl.openStream())));
            connClient.disconnect();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "timeToGetFile");
            return -1;
        }
    }

    /**
     * If the first attempt throws, it tries once more without the cache, and returns "" if that
     * attempt also throws.
     */
    public static String loadText(UrlSource url, boolean cache) {
        try {
            return cache ? HttpLoader.fetchCached(url.getUrl()) : HttpLoader.getText(url.getUrl());
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, TAG, "Exception");
            try {
                return HttpLoader.getText(url.getUrl());
            } catch (Exception e1) {
                RingtoneHelper.logThrowable(e1, TAG, "Exception");
                return "";
            }
        }
    }

    /**
     * Always goes through the URL cache and marks each item online(true). If an exception is
     * thrown, the items added so far are still returned.
     */
    private static List<Ringtone> parseRingtones(UrlSource url) {
        List<Ringtone> ringtones = new ArrayList();
        try {
            String text = loadCachedText(url);
            if (!(text == null || text.isEmpty())) {
                ObjectJson<Ringtone> list = (ObjectJson) new Gson().fromJson(text, ObjectJson.getType(Ringtone.class));
                int i = 0;
                while (true) {
                    if (i >= list.getData().size()) {
                        break;
                    }
                    ringtones.add(list.getData().get(i).online(true));
                    i++;
                }
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, TAG, "Exception");
        }
        return ringtones;
    }

    /**
     * URLEncoder turns spaces in the trimmed prefix into "+", unlike encodeParam. A null prefix
     * ends in the catch and gives an empty list.
     */
    public static List<Ringtone> getSuggestions(String prefix, int limit) {
        List<Ringtone> list = new ArrayList();
        String json = null;
        try {
            RequestConfig.SuggestionUrl suggestionUrl = RequestConfig.getInstance().newSuggestionFactory().newSuggestion(URLEncoder.encode(prefix.trim(), "UTF-8"));
            suggestionUrl.withLimit(limit);
            String cachedText = loadCachedText(suggestionUrl);
            if (cachedText != null) {
                if (cachedText.length() > 0) {
                    json = cachedText;
                }
            }
            if (json != null) {
                ObjectJson<Ringtone> result = (ObjectJson) new Gson().fromJson(json, ObjectJson.getType(Ringtone.class));
                list.addAll(result.getData());
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "getSuggestion", "Exception");
        }
        return list;
    }

    /**
     * First and last open times default to the current time when unset. The SaveBuilder fields
     * receive first time, last time, source and the comma-joined read ids, in that order. The
     * request bypasses the cache, and failures are not reported. Notifications whose id is in read
     * are dropped; for example, read {"a"} with a response of a and b gives [b].
     */
    public static List<Notify> getNotifies(String source, Set<String> read) {
        List<Notify> list = new ArrayList();
        try {
            String firstTime = String.valueOf(AppPrefs.getInstance().getLong("FirstOpenTime", Long.valueOf(System.currentTimeMillis())));
            String lastTime = String.valueOf(AppPrefs.getInstance().getLong("LastOpenTime", Long.valueOf(System.currentTimeMillis())));
            RequestConfig.SaveBuilder notifiesUrl = RequestConfig.getInstance().newSaveBuilder();
            notifiesUrl.withName(firstTime);
            notifiesUrl.withType(lastTime);
            notifiesUrl.withOrder(source);
            notifiesUrl.withTime(RingtoneHelper.join(",", read));
            String json = loadTextRaw(notifiesUrl.build(), false);
            if (json != null) {
                if (json.length() > 0) {
                    ObjectJson<Notify> objectJson = (ObjectJson) new Gson().fromJson(json, ObjectJson.getType(Notify.class));
                    if (!read.isEmpty()) {
                        Iterator it = ((List) objectJson.getData()).iterator();
                        while (it.hasNext()) {
                            Notify notify = (Notify) it.next();
                            if (!read.contains(notify.getId())) {
                                list.add(notify);
                            }
                        }
                    } else {
                        list.addAll(objectJson.getData());
                    }
                }
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "getNotifies", "Exception");
        }
        return list;
    }

    /**
     * cachedApps is not reset here, so getMoreApps keeps its last non-empty list.
     */
    public static synchronized void clearCache() {
        keywordCache = null;
        topRingtones = null;
        newRingtones = null;
    }

    /**
     * exit and value are encoded but msg is passed as given. The request is uncached and its
     * response is ignored.
     */
    public static void sendReport(String exit, String value, String msg) {
        RequestConfig.ExitUrl exitUrl = RequestConfig.getInstance().newExitUrl(encodeParam(exit));
        exitUrl.withSource(encodeParam(value));
        exitUrl.withAction(msg);
        loadText(exitUrl, false);
    }

    private static boolean isNullOrEmpty(List data) {
        return data == null || data.isEmpty();
    }

    private static String loadCachedText(UrlSource url) {
        return loadText(url, true);
    }

    /**
     * The boolean goes to fetchText as its retry flag, which only decides whether non-network
     * failures are reported. No cache is read or written here.
     */
    public static String loadTextRaw(UrlSource url, boolean cache) {
        try {
            return HttpLoader.fetchText(url.getUrl(), cache);
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, TAG, "Exception");
            try {
                return HttpLoader.fetchText(url.getUrl(), cache);
            } catch (Exception e1) {
                RingtoneHelper.logThrowable(e1, TAG, "Exception");
                return "";
            }
        }
    }

    private static String encodeParam(String param) {
        try {
            // Spaces become "+" in URLEncoder and are then changed to %20, while a literal "+" in
            // the input is already %2B and stays that way; "hip hop" gives "hip%20hop". On an
            // exception, including a null param, the input is returned unchanged.
            return URLEncoder.encode(param.trim(), "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return param;
        }
    }

    /**
     * Only a non-empty list is reused. The first data element's "keyword" value is split on commas
     * behind a "search_trends" header entry, so "love, pop" gives [search_trends, love, pop]. When
     * the list is empty and full data is enabled, the defaults are returned but not stored, so the
     * next call fetches again.
     */
    public static synchronized List<Ringtone> getKeywords() {
        if (keywordCache != null && keywordCache.size() > 0) {
            return keywordCache;
        }
        keywordCache = new ArrayList();
        try {
            String json = loadCachedText(RequestConfig.getInstance().newListUrl());
            if (json != null && json.length() > 0) {
                ObjectJson<LinkedTreeMap> mapObjectJson = (ObjectJson) new Gson().fromJson(json, ObjectJson.getType(LinkedTreeMap.class));
                if (mapObjectJson.getData().size() > 0) {
                    String data = (String) ((LinkedTreeMap) mapObjectJson.getData().get(0)).get("keyword");
                    keywordCache.add(Ringtone.newRingtone("", "search_trends", null));
                    String[] split = data.split(",");
                    int length = split.length;
                    for (int i = 0; i < length; i++) {
                        String word = split[i].trim();
                        keywordCache.add(Ringtone.newRingtone("", word, ""));
                    }
                }
            }
            if (keywordCache.isEmpty() && AppPrefs.getInstance().isFullDataEnabled()) {
                return DataLoader.getDefaultRingtones();
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "getKeywords", "Exception");
        }
        return keywordCache;
    }

    /**
     * The query is trimmed and encoded, and the request goes through the URL cache via
     * parseRingtones.
     */
    public static List<Ringtone> searchRingtones(String query, int page) {
        RequestConfig.PagedUrl searchUrl = RequestConfig.getInstance().newPagedFactory().newPaged(encodeParam(query.trim()));
        searchUrl.withPage(page);
        return parseRingtones(searchUrl);
    }

    private static boolean isEmptyOffline(List data) {
        return isNullOrEmpty(data) && AppPrefs.getInstance().isFullDataEnabled();
    }

    /**
     * Fetches through getText, skipping HttpLoader's URL cache, and saves the raw JSON to
     * AppListCache. An empty or failed result leaves an empty list, so the next call fetches
     * again.
     */
    public static synchronized List<App> getMoreApps() {
        try {
            if (cachedApps == null || cachedApps.size() == 0) {
                cachedApps = new ArrayList();
                String json = HttpLoader.getText(RequestConfig.getInstance().newSuggestionUrl().getUrl());
                if (json != null && json.length() > 0) {
                    ObjectJson<App> result = (ObjectJson) new Gson().fromJson(json, ObjectJson.getType(App.class));
                    cachedApps.addAll(result.getData());
                    AppListCache.save(json);
                }
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "getMoreApps", "Exception: " + RequestConfig.getInstance().newSuggestionUrl().getUrl());
        }
        return cachedApps;
    }

    /**
     * Not memoized and not reported on failure. Returns null when the text is empty or parsing
     * throws.
     */
    public static OriginStorage getOriginStorage() {
        try {
            String json = HttpLoader.fetchText(RequestConfig.getInstance().getDeviceUrl(), false);
            if (json != null && json.length() > 0) {
                return (OriginStorage) new Gson().fromJson(json, OriginStorage.getType());
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "getOriginStorage");
        }
        return null;
    }

    /**
     * When the offline fallback is used, topRingtones keeps the empty list, so every later call
     * fetches again until the server returns data. getNewRingtones follows the same pattern.
     */
    public static synchronized List<Ringtone> getTopRingtones() {
        if (isNullOrEmpty(topRingtones)) {
            topRingtones = parseRingtones(RequestConfig.getInstance().newTopUrl());
            if (isEmptyOffline(topRingtones)) {
                return DataLoader.getTopDownRingtones();
            }
        }
        return topRingtones;
    }

    public static synchronized List<Ringtone> getNewRingtones() {
        if (isNullOrEmpty(newRingtones)) {
            newRingtones = parseRingtones(RequestConfig.getInstance().newLatestUrl());
            if (isEmptyOffline(newRingtones)) {
                return DataLoader.getTopNewRingtones();
            }
        }
        return newRingtones;
    }
}
