// Stand-in for the more-apps library's AppListCache: keeps the last app list JSON it was given.
package moreapps.data.json.cache;

public class AppListCache {
    private static String lastList;

    public static synchronized void save(String json) {
        lastList = json;
    }
}
