/*
 * Does its whole work in onStartJob: it checks isAPIConnected and posts one of two notices through
 * SystemNotification.
 */
package com.acme.rms.SharedFunction;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The job that ConnJobScheduler schedules: posts the connection state, as CheckConnectivity does.
 */
public class ConnJobReceiveService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (isAPIConnected.isConnected(this)) {
            SystemNotification.sendNotification(this, "Internet Connected");
        } else {
            SystemNotification.sendNotification(this, "Internet Connection Lost");
        }
        // False tells the scheduler the work is already done, so nothing stays running after this
        // returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
