package com.evlario.newbest.ringtones.service;

import com.evlario.newbest.ringtones.api.RequestConfig;
import com.evlario.newbest.ringtones.api.RingtoneApi;
import com.evlario.newbest.ringtones.model.OriginStorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the origin storage off the main thread and applies it to RequestConfig. A load starts when
 * a screen is left (setReady), at most once until the next screen shows (resetFlags), so the next
 * screen builds its URLs with it.
 */
public class OriginStorageManager {
    private static OriginStorageManager instance;
    private ExecutorService executor;
    private boolean started = false;

    public static synchronized OriginStorageManager getInstance() {
        if (instance == null) {
            instance = new OriginStorageManager();
        }
        return instance;
    }

    public synchronized void setReady() {
        if (started) {
            return;
        }
        started = true;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                apply(RingtoneApi.getOriginStorage());
            }
        });
    }

    public synchronized void resetFlags() {
        started = false;
    }

    /**
     * Stops a running load; a later setReady starts a new worker.
     */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * The NCVN storage serves the keywords RequestConfig marks as origin ones; the origin storage
     * serves the supported folders. Nothing changes when the load failed.
     */
    private static void apply(OriginStorage storage) {
        if (storage == null) {
            return;
        }
        RequestConfig config = RequestConfig.getInstance();
        config.setOriginStorage(storage.getStorageNCVN()).setFilterStorage(storage.getStorageOrigin()).setLangCountry(storage.getLang());
        config.setFilters(storage.getFolderSupport());
    }
}
