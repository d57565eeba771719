package com.evlario.newbest.ringtones.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

/**
 * Fetches and posts the server's notifications: run as a job from API 23, started as a plain
 * service below it. The work runs on its own thread.
 */
public class NotifyService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(new CheckTask(params, 0)).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new CheckTask(null, startId)).start();
        return START_NOT_STICKY;
    }

    /**
     * Ends the job, or stops the started service, once the notifications are posted.
     */
    private class CheckTask implements Runnable {
        private final JobParameters params;
        private final int startId;

        CheckTask(JobParameters params, int startId) {
            this.params = params;
            this.startId = startId;
        }

        @Override
        public void run() {
            try {
                AlarmNotification.checkNotifies(getApplicationContext(), params != null ? "job" : "service");
            } catch (Exception e) {
                RingtoneHelper.logThrowable(e);
            }
            if (params != null) {
                jobFinished(params, false);
            } else {
                stopSelf(startId);
            }
        }
    }
}
