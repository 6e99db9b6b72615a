/*
 * A JobService that start schedules as a periodic job. Each run only logs and reports that no work
 * remains, so the system starting the job is the whole effect.
 */
package com.miderel.keepalive.service;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

/**
 * Keeps the app's process alive: a periodic JobScheduler job starts this service again and again.
 */
public class KeepAliveService extends JobService {
    private static final String TAG = "KeepAliveService";
    private static final int JOB_ID = 1;
    /**
     * 15 × 60 × 1000 = 900,000 ms, fifteen minutes.
     */
    private static final long INTERVAL_MILLIS = 15 * 60 * 1000L;

    public enum AliveStrategy {
        JOB_SERVICE
    }

    public static void start(Application application, AliveStrategy strategy) {
        // Any other value, including null, schedules nothing.
        if (strategy == AliveStrategy.JOB_SERVICE) {
            JobScheduler scheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Scheduling again with the same JOB_ID replaces the earlier job, so repeated start
            // calls still leave a single job.
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(application, KeepAliveService.class))
                    .setPeriodic(INTERVAL_MILLIS).build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob: process kept alive");
        // false tells the system the work is already done, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the system to reschedule a job that was stopped before it finished.
        return true;
    }
}
