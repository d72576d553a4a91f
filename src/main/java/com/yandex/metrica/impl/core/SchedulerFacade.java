/*
 * Chooses, once at construction, which Scheduler the rest of the code gets: the JobScheduler
 * holder on API 26 and above, the AlarmScheduler holder below. Each holder creates its scheduler
 * in its own constructor, so getScheduler returns the same instance on every call.
 */
package com.yandex.metrica.impl.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

public class SchedulerFacade {

    interface SchedulerImpl {
        @NonNull
        Scheduler getJobScheduler();
    }

    @NonNull
    private final SchedulerImpl schedulerImpl;

    public SchedulerFacade(@NonNull Context context) {
        this(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new JobSchedulerHolder(context) : new AlarmSchedulerHolder(context));
    }

    /**
     * Package-private entry that accepts any SchedulerImpl and bypasses the API-level check.
     */
    SchedulerFacade(@NonNull SchedulerImpl schedulerImpl) {
        this.schedulerImpl = schedulerImpl;
    }

    public Scheduler getScheduler() {
        return schedulerImpl.getJobScheduler();
    }

    /**
     * TargetApi only silences lint; the public constructor's version check is what keeps this
     * holder off devices below API 26.
     */
    @TargetApi(26)
    static class JobSchedulerHolder implements SchedulerImpl {

        @NonNull
        private final JobScheduler jobScheduler;

        public JobSchedulerHolder(@NonNull Context context) {
            jobScheduler = new JobScheduler(context);
        }

        @NonNull
        @Override
        public Scheduler getJobScheduler() {
            return jobScheduler;
        }
    }

    static class AlarmSchedulerHolder implements SchedulerImpl {

        @NonNull
        private final AlarmScheduler alarmScheduler;

        public AlarmSchedulerHolder(@NonNull Context context) {
            alarmScheduler = new AlarmScheduler(context);
        }

        @NonNull
        @Override
        public Scheduler getJobScheduler() {
            return alarmScheduler;
        }
    }
}
