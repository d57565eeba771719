/*
 * HTTP GET helpers built on OkHttp, each routed through openStream. fetchText and getText return
 * the response body as text, downloadStream hands back an open stream, and fetchCached puts an
 * in-memory map keyed by URL hash in front of getText. When openStream sees an error status it
 * makes one more request, either to a URL built by buildFallbackUrl or, for status 203, to the
 * same URL with gcm_id appended. Socket-level failures are counted by NetworkErrorTracker, which
 * posts a toast after ten of them in two minutes. The first API response also sets
 * RingtoneHelper.lastUpdateTime from the server's Date header.
 */
package com.evlario.newbest.ringtones.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.R;
import com.evlario.newbest.ringtones.model.WInputStream;
import com.evlario.newbest.ringtones.CountryException;
import com.evlario.newbest.ringtones.startup.NetworkUtil;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;
import com.crashlytics.android.Crashlytics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class HttpLoader {
    /**
     * While a request is running, its key holds an empty string, so a lookup of the same key made
     * in that time returns "" instead of starting a second request.
     */
    private static final SparseArray<String> urlCache = new SparseArray();
    public static String userAgentPrefix = "TPcom/3.0 ";
    private static String userAgentHeader = "User-Agent";
    private static String acceptEncodingHeader = "Accept-Encoding";
    private static String contentEncodingHeader = "Content-Encoding";
    private static String acceptEncodingValue = "zip, deflate, sdch";
    private static String gzipValue = "gzip";

    static {
        // This sets the JVM-wide default for HttpURLConnection, so it also governs the connection
        // opened in RingtoneApi.measureConnectTime, not only OkHttp.
        HttpURLConnection.setFollowRedirects(true);
    }

    /**
     * timeOut is used only as the connect timeout. needRetry allows one extra request, and every
     * recursive call passes false, so one call makes at most two requests.
     */
    private static WInputStream openStream(String urlString, int timeOut, boolean needRetry) throws IOException {
        long start = System.currentTimeMillis();
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        OkHttpClient client = builder.connectTimeout(((long) timeOut), TimeUnit.MILLISECONDS).build();
        Request.Builder requestBuilder = new Request.Builder();
        // The User-Agent is userAgentPrefix followed by the system http.agent property.
        requestBuilder.header(userAgentHeader, userAgentPrefix + System.getProperty("http.agent"));
        requestBuilder.header(acceptEncodingHeader, acceptEncodingValue);
        requestBuilder.url(urlString);
        Response response = client.newCall(requestBuilder.build()).execute();
        int statusCode = response.code();
        // Any status below 400 except 203 counts as success. For example, 200 returns a stream,
        // 203 takes the gcm_id path and 404 takes the fallback URL.
        if (statusCode < 400 && statusCode != 203) {
            // The response stays open and is handed to WInputStream together with its body stream,
            // so the caller must close the returned object.
            InputStream inputStream = response.body().byteStream();
            updateServerTime(response, urlString);
            RingtoneHelper.logMessage("sendGetInputStream " + urlString + " " + (System.currentTimeMillis() - start) + "ms");
            // The request sets its own Accept-Encoding header, so OkHttp does not decompress the
            // body itself; gzip decoding happens here, and only when Content-Encoding says gzip.
            return gzipValue.equalsIgnoreCase(response.header(contentEncodingHeader)) ? new WInputStream(new GZIPInputStream(inputStream), response) : new WInputStream(inputStream, response);
        } else if (!needRetry) {
            response.close();
            return null;
        } else {
            try {
                response.close();
            } catch (Exception e) {
            }
            // A 203 is retried only when the two string resources are equal, ignoring case.
            // Otherwise it returns null without trying a fallback URL.
            if (statusCode == 203) {
                Context ctx = MainApplication.getInstance().getApplicationContext();
                if (ctx.getString(R.string.gcm_id).equalsIgnoreCase(ctx.getString(R.string.gcm_defaultSenderId))) {
                    // The extra parameter is joined with "&", so the original URL needs to already
                    // contain a query part.
                    return openStream(urlString + "&gcm_id=" + ctx.getString(R.string.gcm_defaultSenderId), timeOut, false);
                }
                return null;
            }
            // buildFallbackUrl returns "" for URLs that contain neither "mp3" nor "/rest/", and
            // those URLs end here with null.
            String fallbackUrl = buildFallbackUrl(urlString);
            if (TextUtils.isEmpty(fallbackUrl)) {
                return null;
            }
            return openStream(fallbackUrl, timeOut, false);
        }
    }

    public static String fetchCached(String url) {
        return getCachedText(url);
    }

    /**
     * Returns "" for an empty or loopback URL, when there is no network, or when openStream gives
     * null. Returns null when the package check fails or on a socket-type error. The HTTP retry is
     * always enabled here; the retry flag only decides whether other failures are reported as a
     * CountryException.
     */
    public static String fetchText(String url, boolean retry) {
        if (TextUtils.isEmpty(url) || url.contains("/localhost") || url.contains("/127.0.0.1")) {
            return "";
        }
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            return "";
        }
        try {
            if (!RingtoneHelper.isPackageMatch(MainApplication.getInstance())) {
                return null;
            }
            WInputStream ios = openStream(url, 15000, true);
            if (ios != null) {
                try {
                    // The finally block closes the stream even when reading throws, and that
                    // exception still reaches the catch below.
                    return RingtoneHelper.readStream(ios.getInputStream());
                } finally {
                    ios.close();
                }
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "Load data from API error:" + url);
            // String.valueOf turns a null message into "null", so the contains checks below cannot
            // throw.
            String msg = String.valueOf(e.getMessage());
            if ((e instanceof SocketException) || msg.contains("Network is unreachable")) {
                NetworkErrorTracker.getInstance().recordError();
                return null;
            } else if (retry) {
                Crashlytics.logException(new CountryException("Load data from API error: " + url + " | \n", e));
            }
        }
        return "";
    }

    /**
     * Clears both this URL cache and RingtoneApi's list caches.
     */
    public static void clearCache() {
        urlCache.clear();
        RingtoneApi.clearCache();
        System.gc();
    }

    // Records the offset between the device clock and the server's Date header
    private static void updateServerTime(Response response, String urlString) {
        try {
            // This runs only while lastUpdateTime is 0, and never for .mp3 or .jpg URLs. An offset
            // within ±150 s stores 1, which is nonzero and so stops later updates. For example, a
            // device 200 s ahead stores 200000, while one 100 s ahead stores 1. A missing Date
            // header makes setTime throw, and the catch handles it.
            if (RingtoneHelper.lastUpdateTime == 0 && !urlString.contains(".mp3") && !urlString.contains(".jpg")) {
                Calendar calDate = Calendar.getInstance();
                calDate.setTime(response.headers().getDate("Date"));
                long serverTime = calDate.getTimeInMillis();
                // A server time at or below this fixed cutoff is ignored, and lastUpdateTime stays
                // 0 so the next response tries again.
                if (serverTime > 1560333889000L) {
                    long timeOffset = (System.currentTimeMillis() - serverTime) / 1000;
                    if (timeOffset > 150 || timeOffset < -150) {
                        RingtoneHelper.lastUpdateTime = timeOffset * 1000;
                    } else {
                        RingtoneHelper.lastUpdateTime = 1;
                    }
                }
            }
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    /**
     * Uses a 60 s connect timeout and returns null on every failure. On success the caller owns
     * the returned stream and must close it.
     */
    public static WInputStream downloadStream(String url) {
        if (TextUtils.isEmpty(url) || url.contains("/localhost") || url.contains("/127.0.0.1")) {
            return null;
        }
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
            return null;
        }
        try {
            if (RingtoneHelper.isPackageMatch(MainApplication.getInstance())) {
                return openStream(url, 60000, true);
            }
            return null;
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e, "Download mp3 error: " + url);
            String msg = String.valueOf(e.getMessage());
            if ((e instanceof SocketException) || msg.contains("Network is unreachable")) {
                NetworkErrorTracker.getInstance().recordError();
                return null;
            }
            // This message is counted toward the toast threshold, but unlike socket errors it is
            // still reported below.
            if (msg.contains("No address associated")) {
                NetworkErrorTracker.getInstance().recordError();
            }
            Crashlytics.logException(new CountryException("Download mp3 error: " + url + " | \n", e));
            return null;
        }
    }

    public static String getText(String url) {
        return fetchText(url, true);
    }

    private static String getCachedText(String url) {
        String keyUrl = url;
        if (keyUrl.indexOf("mobileid=") > 0) {
            keyUrl = keyUrl.substring(0, keyUrl.indexOf("mobileid="));
        }
        int key = keyUrl.replace(RequestConfig.getInstance().getServer(), "").hashCode();
        if (urlCache.indexOfKey(key) >= 0) {
            return urlCache.get(key);
        }
        // SparseArray keeps its entries sorted by key, so removeAtRange drops the ten smallest
        // hash keys, not the oldest entries. Below KitKat the whole cache is cleared instead.
        if (urlCache.size() > 20) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                urlCache.removeAtRange(0, 10);
            } else {
                urlCache.clear();
            }
        }
        urlCache.put(key, "");
        String text = getText(url);
        // Empty and null results are not stored, so the next call fetches again.
        if (text == null || text.isEmpty()) {
            urlCache.remove(key);
        } else {
            urlCache.put(key, text);
        }
        return text;
    }

    /**
     * For mp3 URLs, if the URL contains the current formatE, formatE switches to formatG when it
     * equals formatF and to formatF otherwise. This is a static change seen by all later calls.
     * The path is then normalized to /ringstorage/, and everything up to the last such segment is
     * replaced with formatE, which is read as a regex replacement string. REST URLs get formatD in
     * the same way, plus "&error=true".
     */
    private static String buildFallbackUrl(String fromUrl) {
        if (fromUrl.contains("mp3")) {
            if (fromUrl.contains(RequestConfig.formatE)) {
                RequestConfig.formatE = RequestConfig.formatE.equalsIgnoreCase(RequestConfig.formatF) ? RequestConfig.formatG : RequestConfig.formatF;
            }
            return fromUrl.replace("/ringtonestorage/", "/ringstorage/").replaceFirst("(http.*)/ringstorage/", RequestConfig.formatE);
        } else if (fromUrl.contains("/rest/")) {
            return fromUrl.replaceFirst("(http.*)/rest/", RequestConfig.formatD) + "&error=true";
        } else {
            return "";
        }
    }

    // Shows a network warning toast once ten errors occur within two minutes
    static class NetworkErrorTracker {
        /**
         * Created lazily on the first getInstance call.
         */
        private static NetworkErrorTracker instance;
        int errorCount = 0;
        long windowStart = 0;

        private NetworkErrorTracker() {
            this.windowStart = System.currentTimeMillis();
            this.errorCount = 0;
        }

        public static NetworkErrorTracker getInstance() {
            if (instance == null) {
                instance = new NetworkErrorTracker();
            }
            return instance;
        }

        /**
         * The count restarts when more than 120000 ms have passed since windowStart. The tenth
         * error in a window resets the count and posts the toast to the main looper, so this
         * method can be called from background threads. For example, ten errors within two minutes
         * show one toast, while five errors followed by a three-minute gap restart the count at 1.
         */
        public void recordError() {
            if (System.currentTimeMillis() - this.windowStart > 120000) {
                this.windowStart = System.currentTimeMillis();
                this.errorCount = 0;
            }
            int count = this.errorCount + 1;
            this.errorCount = count;
            if (count == 10) {
                this.windowStart = System.currentTimeMillis();
                this.errorCount = 0;
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(this));
            }
        }
    }
}
