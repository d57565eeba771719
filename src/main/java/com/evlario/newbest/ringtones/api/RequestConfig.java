/*
 * Builds the ringtone API's request URLs from one process-wide RequestConfig plus static format
 * strings, which all start empty here. init constructs the instance from a CommonInfo, a language
 * and a country, derives the storage base and copies it into storageBaseUrl. getInstance falls
 * back to initDefault when nothing has been initialised. Each inner UrlSource reads the current
 * global instance when getUrl runs, formats its arguments with a static format, and prefixes the
 * server, the notification server or a storage base. getStorage picks among the origin, filter and
 * normal storages using the keyword, the filter list and preferences.
 */
package com.evlario.newbest.ringtones.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.model.CommonInfo;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RequestConfig implements Serializable {
    /**
     * Shared format strings and paths are static, so every instance and every URL object reads
     * whatever value they hold at the moment getUrl is called.
     */
    public static String formatA = "";
    public static String formatB = "";

    public static String formatC = "";
    public static String formatD = "";
    public static String formatE = "";
    public static String formatF = "";
    public static String formatG = "";
    public static String defaultServer = "";
    public static String defaultStorage = "";
    public static String defaultNotifyDomain = "";
    /**
     * The storage ringtone urls are relative to: set by each init and by BestUrlChooser's pick.
     */
    public static String storageBaseUrl = "";
    public static String listUrlFormat = "";

    /**
     * Replaced by each init call; getInstance builds it on first use when init has not run.
     */
    private static RequestConfig instance;

    String server;
    private String filterStorage = "";
    private String originStorage = "";

    public static String listPath = "";

    public static String saveUrlFormat = "";
    public static String searchUrlFormat = "";
    public static String suggestionPath = "";

    public static String topPath = "";

    private String storage;

    private String serverNtf;

    public static String latestPath = "";

    private String storageFilter = "";

    public static String basePath = "";

    public static String exitUrlFormat =  "";
    public static String saveQueryFormat =    "";
    /**
     * Fallback value only; the constructor and setLangCountry overwrite it, and every URL builder
     * formats it into its query.
     */
    String langCountry = "en_OT";

    public static String deviceUrlFormat = "";
    private Context context;

    public static String formatS = "";

    public static String formatT = "";
    public static String formatU = "";
    public static String formatV = "";

    public RequestConfig setLangCountry(String langCountry) {
        this.langCountry = langCountry;

        return this;
    }

    /**
     * Records which getStorage branch ran last; it is written but not read anywhere in this class.
     */
    private String storageMode = "";

    /**
     * Filled by setFilters and consulted only while storageFilter is non-empty.
     */
    private List<String> filterList = new ArrayList<>();

    private RequestConfig(CommonInfo common, String language, String country) {

        this.server = common.getServer();

        this.serverNtf = common.getServerNtf();

        this.langCountry = language + "_" + country;

        String baseStorage = common.getStorage();

        String storageCountry;
        if (baseStorage.indexOf("/ringstorage/") < 0) {
            if (common.isCoordinator()) {
                storageCountry = baseStorage + country;
            } else {
                storageCountry = baseStorage;
            }
            this.storage =  storageCountry + "/ringstorage/";
        } else {
            this.storage = baseStorage;
        }
        // Every construction overwrites the shared static, so the most recent init decides the
        // published storage base.
        storageBaseUrl = this.storage;

        this.context = MainApplication.getInstance();
    }

    public String getServer() {
        return  this.server;
    }

    public String getDefaultStorage() {
        // Passes an empty keyword, so the origin branch never applies and the filter branch
        // applies only when the filter is empty or one of its entries is empty.
        return getStorage("");
    }

    /**
     * Picks the origin storage, the filtered storage or the normal storage for the given keyword.
     */
    public String getStorage(String keyword) {
        // Set before the first two branches, so both the origin return and the filter return leave
        // the mode as "ByOrigin".
        storageMode = "ByOrigin";

        // Keywords containing this literal go to originStorage, but only once setOriginStorage has
        // supplied a non-empty value.
        if (keyword.contains("nhacchuongvn") && !TextUtils.isEmpty(originStorage)) {
            return originStorage;
        }

        if (!TextUtils.isEmpty(filterStorage)) {
            if (matchesFilter(keyword)) {
                return filterStorage;
            }
        }

        storageMode = "ByNormal";
        // Lazy fallback to the saved "setting_storage" preference, defaulting to formatE; the
        // value is cached in this.storage, so later calls skip the lookup.
        if (TextUtils.isEmpty(this.storage)) {
            this.storage = AppPrefs.getInstance().getString("setting_storage", formatE);
        }

        return this.storage;
    }

    /**
     * An empty storageFilter accepts every text; otherwise this is a substring test against each
     * entry, so filter "pop,rock" accepts "best-rock-2".
     */
    private boolean matchesFilter(String text) {
        if (TextUtils.isEmpty(storageFilter)) {
            return true;
        }

        for (String keyword : filterList) {
            if (text.contains(keyword)) return true;
        }

        return false;

    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setFilters(String names) {
        // storageFilter is replaced even when empty, but filterList is kept then; matchesFilter
        // short-circuits on the empty filter, so the old list is ignored.
        storageFilter = names;
        if (!TextUtils.isEmpty(names)) {
            // split drops trailing empty entries but keeps inner ones, and an inner empty entry
            // from "a,,b" matches every text.
            String[] ids = names.split(",");
            // Arrays.asList returns a fixed-size view of the array.
            filterList = Arrays.asList(ids);
        }
    }

    public RequestConfig setFilterStorage(String storage) {
        this.filterStorage = storage;
        return  this;
    }

    public RequestConfig setOriginStorage(String storage) {
        this.originStorage = storage;

        return this;
    }

    public String getLangCountry() {
        return langCountry;
    }

    public static RequestConfig init(CommonInfo common, String language, String country) {
        instance = new RequestConfig(common, language, country);

        return instance;
    }

    public static RequestConfig getInstance() {

        // Double-checked creation: only the first caller that sees null builds the default config
        // under the class lock.
        if (instance == null) {
            synchronized (RequestConfig.class) {
                if (instance == null) {
                   initDefault();
                }
            }
        }

        return instance;
    }

    /**
     * Default configuration uses the CommonInfo built from saved preferences, the device locale's
     * language and the saved country.
     */
    private static void initDefault() {
        AppPrefs pref = AppPrefs.getInstance();
        init(
                CommonInfo.newCommonInfo(pref),
                Locale.getDefault().getLanguage(),
                pref.getCountry()
        );
    }

    /**
     * Top, latest, suggestion-path and list URLs differ only in which static path string ListUrl
     * uses as its format.
     */
    public UrlSource newTopUrl() {
        return new ListUrl(topPath);
    }

    public UrlSource newLatestUrl() {
        return new ListUrl(latestPath);
    }

    public String getDeviceUrl() {
        return new DeviceUrl().getUrl();
    }

    private class DeviceUrl extends UrlSource {

        @Override
        public String getUrl() {

            RequestConfig config = RequestConfig.getInstance();

            // Formats langCountry and the instance id into deviceUrlFormat, then prefixes the
            // server of the current global config, not necessarily the enclosing object.
            return config.server + String.format(deviceUrlFormat, config.langCountry, RingtoneHelper.getInstanceId(getContext()));
        }

    }

    public UrlSource newSuggestionUrl() {
        return new ListUrl(suggestionPath);
    }

    public UrlSource newListUrl() {
        return new ListUrl(listPath);
    }

    /**
     * The path given here is itself the format string, filled with langCountry, device id and
     * instance id in that order.
     */
    class ListUrl extends UrlSource {
        public String path;

        public ListUrl(String path) {
            this.path = path;
        }

        @Override
        public String getUrl() {

            RequestConfig config = RequestConfig.getInstance();
            String query = String.format(
                    path,
                    config.langCountry,
                    MainApplication.deviceId,
                    RingtoneHelper.getInstanceId(getContext())

            );

            return config.server + query;
        }

    }

    public SearchFactory newSearchFactory() {
        return new SearchFactory();
    }

    public PagedFactory newPagedFactory() {
        return new PagedFactory();
    }

    public SaveUrl newSaveUrl(EncodedParams params) {
        return new SaveUrl(params);
    }

    public UrlSource newUrl(String name) {
        return new UrlBuilder(this, basePath, name);
    }

    public Context getContext() {
        // Refetches the application lazily; if that throws, null is returned, and callers pass
        // that on to RingtoneHelper.getInstanceId.
        try {
            if (this.context == null) {
                this.context = MainApplication.getInstance();
            }
            return this.context;
        } catch (Exception e) {

        }

        return null;
    }

    public ExitUrl newExitUrl(String text) {
        return new ExitUrl(text);
    }

    public SuggestionFactory newSuggestionFactory() {
        return new SuggestionFactory();
    }

    @Override
    public String toString() {
        try {
            Gson gson = new Gson();

            // Serialises through the type supplied by ApiConfigHolder; if Gson throws, the
            // hand-built summary below is returned instead.
            return gson.toJson(
                    this,
                    new ApiConfigHolder(this).getType()
            );
        } catch (Exception e) {
        }
        return "{\n" +
               " domain:" + server + ",\n" +
               " storage: " + this.storage + ",\n" +
               " langCountry: " + langCountry + ",\n" +
        " ANDROID_ID: " + MainApplication.deviceId + "\n" +
        "}";
    }

    public SaveBuilder newSaveBuilder() {
        return new SaveBuilder();
    }

    /**
     * Fluent builder over a single SaveParams; build returns that same object, so with* calls made
     * after build still change it.
     */
    public class SaveBuilder {
        SaveParams params = null;

        public SaveBuilder() {
            this.params = new SaveParams();
        }

        public SaveBuilder withName(String name) {
            params.setName(name);
            return this;
        }

        public SaveBuilder withTime(String time) {
            params.setTime(time);
            return this;
        }

        public SaveBuilder withType(String type) {
            params.setType(type);

            return this;
        }

        SaveBuilder withOrder(String order) {
            params.setOrder(order);

            return this;
        }

        public SaveParams build() {
            return params;
        }
    }

    public class SaveParams extends UrlSource {
        private String name;
        private String time;
        private String type;
        private String order = "none";

        @Override
        public String getUrl() {

            RequestConfig config = RequestConfig.getInstance();

            // The array is passed as String.format's varargs, so saveUrlFormat receives
            // langCountry, name, type, order, time, device id and instance id in that positional
            // order.
            String[] args = new String[]{
                    config.langCountry,
                    this.name,
                    this.type,
                    this.order,
                    this.time,
                    MainApplication.deviceId,
                    RingtoneHelper.getInstanceId(getContext())
            };

            String query = String.format(
                    saveUrlFormat,
                    args
            );

            // Save URLs go to the notification server, unlike the other builders, which use
            // server.
            return config.serverNtf + query;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            // An empty time is sent as "0".
            time = time.isEmpty() ? "0" : time;
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }

    public class SuggestionFactory extends Factory<SuggestionUrl> {
        public SuggestionUrl newSuggestion(String keyword) {

            return new SuggestionUrl(keyword);
        }
    }

    public class PagedFactory extends Factory<PagedUrl> {
        public PagedUrl newPaged(String keyword) {

            return new PagedUrl(keyword);
        }
    }

    public class SearchFactory extends Factory<SearchUrl> {
        /**
         * The argument becomes the search path, so getUrl builds a server search query rather than
         * a storage URL.
         */
        public SearchUrl newSearch(String keyword) {
            SearchUrl url = new SearchUrl();

            return url.withPath(keyword);
        }

        public SearchUrl newSearchPath(String path) {

            // The argument becomes the keyword, so getUrl returns the chosen storage base plus
            // this value.
            return new SearchUrl(path);
        }
    }

    public class SearchUrl extends UrlSource {
        private String keyword = "";
        private String path = null;

        public SearchUrl() {
            // With a null keyword, getUrl falls through to the path branch.
            keyword = null;
        }

        public SearchUrl(String keyword) {
            this.keyword = keyword;
        }

        public SearchUrl withPath(String path) {
            this.path = path;

            return this;
        }

        // A keyword is appended to the storage; otherwise the path goes into the search query.
        @Override
        public String getUrl() {

            String storage;

            // A non-empty keyword takes priority over the path; when neither is set, getUrl
            // returns null and callers must handle that.
            if (this.keyword != null && !this.keyword.isEmpty()) {
                storage = getStorage(this.keyword);

                return storage + this.keyword;
            } else {
                if (this.path != null && !this.path.isEmpty()) {

                    RequestConfig config = RequestConfig.getInstance();

                    String url = String.format(
                            searchUrlFormat,
                            this.path,
                            config.langCountry,
                            MainApplication.deviceId,
                            RingtoneHelper.getInstanceId(getContext())
                    );

                    return config.server + url;
                } else {
                    return null;
                }
            }
        }
    }

    public class SaveUrl extends UrlSource {
        private EncodedParams params;

        public SaveUrl(EncodedParams params) {
            this.params = params;
        }

        @Override
        public String getUrl() {

            RequestConfig config = RequestConfig.getInstance();
            // The encoded parameters are passed second, fourth, third, first, and
            // saveQueryFormat's placeholders rely on that order, followed by langCountry, device
            // id and instance id.
            String url = String.format(
                    saveQueryFormat,

                    params.getEncodedSecond(),
                    params.getEncodedFourth(),
                    params.getEncodedThird(),
                    params.getEncodedFirst(),

                    config.langCountry,
                    MainApplication.deviceId,
                    RingtoneHelper.getInstanceId(getContext())

            );

            return config.getServer() + url;
        }
    }

    public class ExitUrl extends UrlSource {
        private String text = "";
        /**
         * Defaults to "exit" and source to empty, so without withAction or withSource the query
         * still has values for both placeholders.
         */
        private String action = "exit";
        private String source = "";

        public ExitUrl(String text) {
            this.text = text;
        }

        @Override
        public String getUrl() {
            RequestConfig config = RequestConfig.getInstance();
            // Argument order text, source, action, langCountry, device id, instance id must match
            // exitUrlFormat's placeholders.
            String query = String.format(
                    exitUrlFormat,
                    this.text,
                    this.source,
                    this.action,
                    config.langCountry,
                    MainApplication.deviceId,
                    RingtoneHelper.getInstanceId(getContext())
            );

            return config.server + query;
        }

        public ExitUrl withAction(String action) {
            this.action = action;

            return this;
        }

        public ExitUrl withSource(String source) {
            this.source = source;

            return this;
        }
    }

    public class PagedUrl extends UrlSource {
        /**
         * Pages are 1-based; the offset is not checked, so page 0 sends from = -20.
         */
        private int page = 1;
        private String keyword = "";

        public PagedUrl(String keyword) {
            this.keyword = keyword;
        }

        public PagedUrl withPage(int page) {
            this.page = page;
            return this;

        }

        @Override
        public String getUrl() {
            int size = 20;
            // Turns the page into a row offset with a fixed page size, e.g. page 3 gives from = 40
            // and size = 20.
            int from = (page - 1) * size;

            RequestConfig config = RequestConfig.getInstance();

            // Same listUrlFormat layout as SuggestionUrl: type, keyword, langCountry, from, size,
            // device id, instance id.
            String[] params = new String[]{
                    "ringtones",
                    keyword,
                    config.langCountry,
                    String.valueOf(from),
                    String.valueOf(size),
                    MainApplication.deviceId,
                    RingtoneHelper.getInstanceId(getContext())
            };

            String query = String.format(
                    listUrlFormat,
                    params

            );

            return config.server + query;
        }

    }

    public class SuggestionUrl extends UrlSource {
        /**
         * Defaults to one suggestion unless withLimit is called.
         */
        private int limit = 1;
        private String keyword = "";

        public SuggestionUrl(String keyword) {
            this.keyword = keyword;
        }

        public SuggestionUrl withLimit(int limit) {
            this.limit = limit;

            return this;
        }

        @Override
        public String getUrl() {

            // Reuses the list format with type "suggestion", a fixed offset "0" and the limit as
            // the size.
            String[] params = new String[]{
                    "suggestion",
                    this.keyword,
                    getInstance().langCountry,
                    "0",
                    String.valueOf(this.limit),
                    MainApplication.deviceId,
                    RingtoneHelper.getInstanceId(getContext())
            };

            String query = String.format(
                    listUrlFormat,
                    params
            );
            return getInstance().server + query;
        }
    }

    /**
     * Has no members; it only bounds the type parameter of the factory classes above.
     */
    public abstract class Factory<T extends UrlSource> {
    }
}
