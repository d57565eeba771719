package com.evlario.newbest.ringtones.startup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.api.HttpLoader;
import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.data.DataLoader;
import com.evlario.newbest.ringtones.f.Callback;
import com.evlario.newbest.ringtones.g.AppPrefs;
import com.evlario.newbest.ringtones.model.CommonInfo;
import com.evlario.newbest.ringtones.model.Ringtone;
import com.evlario.newbest.ringtones.model.WInputStream;
import com.evlario.newbest.ringtones.service.NotifyService;
import com.evlario.newbest.ringtones.target.RingtoneType;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Shared helpers: logging, the cached ringtone lists, ringtone files, the listen counter, checks,
 * ids and settings, and the background jobs.
 */
public class RingtoneHelper {
    private static final String TAG = "Ringtones";
    private static final String APP_PACKAGE = "com.evlario.newbest.ringtones";
    private static final int NOTIFY_JOB_ID = 1;

    /**
     * The cached lists; callers set them to null to have them loaded again.
     */
    public static List<Ringtone> onlineRingtones;
    public static List<Ringtone> downloadedRingtones;
    /**
     * Names of the top downloads and top new lists as the keyword list gives them; RingtoneListAdapter
     * records them again.
     */
    public static String topDownKeyword = "topdown";
    public static String topNewKeyword = "topnew";
    public static CommonInfo commonInfo;
    /**
     * Offset to the server clock as HttpLoader measured it; 0 until checked.
     */
    public static long lastUpdateTime = 0;
    public static String secretKey;
    public static String legacySecretKey;
    private static int counter = 0;

    public static void logThrowable(Throwable e) {
        logThrowable(e, TAG, String.valueOf(e.getMessage()));
    }

    public static void logThrowable(Throwable e, String msg) {
        logThrowable(e, TAG, msg);
    }

    public static void logThrowable(Throwable e, String tag, String msg) {
        Log.e(tag, msg, e);
    }

    public static void logMessage(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The downloads stored in cached_data_down, in index order.
     */
    public static synchronized List<Ringtone> getDownloadedRingtones() {
        if (downloadedRingtones == null) {
            List<Ringtone> list = new ArrayList<>();
            Gson gson = new Gson();
            for (String json : AppPrefs.getInstance().getStringSetOrEmpty("cached_data_down")) {
                list.add(gson.fromJson(json, Ringtone.class));
            }
            Collections.sort(list, new Comparator<Ringtone>() {
                @Override
                public int compare(Ringtone a, Ringtone b) {
                    return a.getIndex().compareTo(b.getIndex());
                }
            });
            downloadedRingtones = list;
        }
        return downloadedRingtones;
    }

    /**
     * The popular list: the server's top and new lists merged. Only a non-empty list is kept.
     */
    public static synchronized List<Ringtone> getOnlineRingtones(Context context) {
        if (onlineRingtones == null || onlineRingtones.isEmpty()) {
            onlineRingtones = merge(RingtoneApi.getTopRingtones(), RingtoneApi.getNewRingtones());
        }
        return onlineRingtones;
    }

    /**
     * The bundled top and new lists kept on the device.
     */
    public static List<Ringtone> loadLocalRingtones(Context context) {
        return merge(DataLoader.getTopDownRingtones(context), DataLoader.getTopNewRingtones(context));
    }

    private static List<Ringtone> merge(List<Ringtone> first, List<Ringtone> second) {
        List<Ringtone> list = new ArrayList<>(first);
        for (Ringtone ringtone : second) {
            if (!list.contains(ringtone)) {
                list.add(ringtone);
            }
        }
        return list;
    }

    /**
     * Online items that were downloaded become local ones with the downloaded file.
     */
    public static void markDownloaded(List<Ringtone> ringtones) {
        List<Ringtone> downloaded = getDownloadedRingtones();
        for (Ringtone ringtone : ringtones) {
            int i = ringtone.isOnline() ? downloaded.indexOf(ringtone) : -1;
            if (i >= 0) {
                ringtone.setFile(downloaded.get(i).getFile());
            }
        }
    }

    public static void clearCache() {
        onlineRingtones = null;
        downloadedRingtones = null;
    }

    public static File makeDirs(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }

    /**
     * A local ringtone gives its file; an online one is downloaded into the type's folder. Null
     * when the file can't be had.
     */
    public static File getRingtoneFile(Context context, Ringtone ringtone, RingtoneType type) {
        if (!ringtone.isOnline()) {
            File file = new File(ringtone.getFile());
            return file.exists() ? file : null;
        }
        String url = RequestConfig.storageBaseUrl + ringtone.getUrl();
        WInputStream stream = HttpLoader.downloadStream(url);
        if (stream == null) {
            return null;
        }
        File dir = makeDirs(Environment.getExternalStorageDirectory(), type.getFolderName());
        File file = new File(dir, ringtone.getName().replaceAll("[\\\\/:*?\"<>|]", "_") + ".mp3");
        try (OutputStream out = new FileOutputStream(file)) {
            copy(stream.getInputStream(), out);
            return file;
        } catch (IOException e) {
            logThrowable(e, "Save ringtone error: " + url);
            file.delete();
            return null;
        } finally {
            stream.close();
        }
    }

    /**
     * Removes the downloaded file and its cached_data_down entry.
     */
    public static void deleteRingtone(Context context, String path, Callback callback) {
        new File(path).delete();
        AppPrefs prefs = AppPrefs.getInstance();
        Set<String> dataRaw = prefs.getStringSetOrEmpty("cached_data_down");
        Gson gson = new Gson();
        for (Iterator<String> it = dataRaw.iterator(); it.hasNext(); ) {
            if (path.equals(gson.fromJson(it.next(), Ringtone.class).getFile())) {
                it.remove();
            }
        }
        prefs.putStringSet("cached_data_down", dataRaw);
        downloadedRingtones = null;
        callback.run();
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Ringtones started since the detail screen was last closed.
     */
    public static int getCounter() {
        return counter;
    }

    public static void incrementCounter() {
        counter++;
    }

    public static void resetCounter() {
        counter = 0;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True when the running package is this app's own.
     */
    public static boolean isPackageMatch(Context app) {
        return APP_PACKAGE.equals(app.getPackageName());
    }

    public static boolean isServiceRunning(Context context, Class<?> cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One random id per install, kept in AppPrefs.
     */
    public static synchronized String getInstanceId(Context context) {
        AppPrefs prefs = AppPrefs.getInstance();
        String id = prefs.getStringOrEmpty("instance_id");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.put("instance_id", id);
        }
        return id;
    }

    public static String join(String separator, Iterable<String> items) {
        return TextUtils.join(separator, items);
    }

    /**
     * The remote config key for name: the package with '_' for '.', then '_' and name.
     */
    public static String buildPrefixedName(Context context, String name) {
        return context.getPackageName().replace('.', '_') + "_" + name;
    }

    /**
     * spec lists hosts per country, as "VN:http://a,http://b;OT:http://c". Gives the country's
     * hosts, or else the OT ones.
     */
    public static List<String> getCountryUrls(String country, String spec) {
        List<String> urls = new ArrayList<>();
        List<String> others = new ArrayList<>();
        for (String group : spec.split(";")) {
            int colon = group.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String code = group.substring(0, colon).trim();
            List<String> target = code.equalsIgnoreCase(country) ? urls : "OT".equals(code) ? others : null;
            if (target != null) {
                for (String url : group.substring(colon + 1).split(",")) {
                    if (!isBlank(url)) {
                        target.add(url.trim());
                    }
                }
            }
        }
        return urls.isEmpty() ? others : urls;
    }

    /**
     * Applies the settings JSON stored under delay_config_key, as a remote config would be.
     */
    public static void refreshDelayConfig() {
        String config = AppPrefs.getInstance().getStringOrEmpty("delay_config_key");
        if (!isBlank(config)) {
            SettingsSync.applyConfig(MainApplication.buildCommonInfo(config));
        }
    }

    public static void fetchRemoteConfig(Activity activity) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetch().addOnCompleteListener(activity, new RemoteConfigListener(remoteConfig, activity));
    }

    /**
     * Schedules NotifyService to run after delay seconds, once a network is there.
     */
    public static void scheduleJob(Context context, long delay) {
        JobInfo job = new JobInfo.Builder(NOTIFY_JOB_ID, new ComponentName(context, NotifyService.class))
                .setMinimumLatency(delay * 1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
