/*
 * Schedules and cancels a single JobScheduler job that runs ConnJobReceiveService.
 * StartJobScheduler and CancelJob both use job id 0, which is what lets a cancel reach the
 * scheduled job.
 */
package com.acme.rms.SharedFunction;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class ConnJobScheduler {
    public static boolean StartJobScheduler(Context context) {
        ComponentName serviceComponent = new ComponentName(context, ConnJobReceiveService.class);

            // The literal 00 is octal zero, so the id is 0; scheduling again with the same id
            // replaces the pending job instead of adding a second one.
            JobInfo.Builder builder = new JobInfo.Builder(00, serviceComponent);
            builder.setRequiresCharging(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
            builder.setPersisted(true);
            builder.setRequiresDeviceIdle(false);
            // The job may start no sooner than 1 s after scheduling, and the 3 s override deadline
            // makes it run by then even if charging or an unmetered network is still missing.
            builder.setMinimumLatency(1 * 1000);
            builder.setOverrideDeadline(3* 1000);
            JobScheduler jobScheduler=(JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            int selectResult=jobScheduler.schedule(builder.build());
            if(selectResult==JobScheduler.RESULT_SUCCESS) {
                return true;
            }else {
                return false;
            }
    }
    public static boolean CancelJob(Context context){
        JobScheduler jobScheduler=(JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(00); // set as same as setJobId as in jobInfo above
        return true;
    }
}
