// Stand-in for Firebase Remote Config: values come from the properties file named by the system property "remoteconfig.file".
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * fetch reads the file into the fetched values; activateFetched makes them the ones getString
 * returns. Without the property, or with an unreadable file, the fetch fails.
 */
public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";

    private static FirebaseRemoteConfig instance;
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> fetch() {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            return new Task<>(false);
        }
        try (InputStream in = new FileInputStream(path)) {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            return new Task<>(true);
        } catch (IOException e) {
            Log.w("FirebaseRemoteConfig", "Fetch failed: " + path, e);
            return new Task<>(false);
        }
    }

    /**
     * Returns false when there is nothing fetched since the last activation.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /**
     * A key with no value gives "".
     */
    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
