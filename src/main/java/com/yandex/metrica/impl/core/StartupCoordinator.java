/*
 * Turns the background collection config into timer actions. StartupInfoLoader reads the config,
 * ActivationTimeResolver picks a start delay from its interval ranges, and StartupTimer is then
 * started with that delay or stopped. startWithCallback also stores the package name for the
 * collection duration, clears it when that timer times out and then completes the caller's
 * callback. A null config leaves the timer untouched.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

/**
 * Controls the startup timer based on the background collection configuration.
 */
public class StartupCoordinator {

    @NonNull
    private final Context context;
    @NonNull
    private final StartupTimer startupTimer;
    @NonNull
    private final StartupPackageStore startupPackageStore;
    @NonNull
    private final StartupInfoLoader startupInfoLoader;
    @NonNull
    private final ActivationTimeResolver activationTimeResolver;

    public StartupCoordinator(@NonNull Context context, @NonNull TaskExecutor taskExecutor, @NonNull SessionScheduler sessionScheduler) {
        this(context, taskExecutor, sessionScheduler, new StartupPackageStore(context));
    }

    @VisibleForTesting
    StartupCoordinator(@NonNull Context context, @NonNull StartupTimer startupTimer,
                       @NonNull StartupPackageStore startupPackageStore,
                       @NonNull StartupInfoLoader startupInfoLoader,
                       @NonNull ActivationTimeResolver activationTimeResolver) {
        this.context = context;
        this.startupTimer = startupTimer;
        this.startupPackageStore = startupPackageStore;
        this.startupInfoLoader = startupInfoLoader;
        this.activationTimeResolver = activationTimeResolver;
    }

    /**
     * Creates the package store here so the public constructor can pass it on to the test
     * constructor, together with a default timer, loader and resolver.
     */
    private StartupCoordinator(@NonNull Context context, @NonNull TaskExecutor taskExecutor,
                               @NonNull SessionScheduler sessionScheduler,
                               @NonNull StartupPackageStore startupPackageStore) {
        this(context,
             new StartupTimer(taskExecutor, sessionScheduler), startupPackageStore,
             new StartupInfoLoader(),
             new ActivationTimeResolver(context));
    }

    public void start() {
        BackgroundCollectionConfig collectionStartupInfo = startupInfoLoader.loadStartupInfo(context);
        applyStartupInfo(collectionStartupInfo);
    }

    private void applyStartupInfo(@Nullable BackgroundCollectionConfig info) {
        if (info != null) {
            final boolean sendData = info.collectionEnabled;
            final boolean aggressiveRelaunch = info.aggressiveRelaunch;
            final Long timerStartInterval;
            timerStartInterval = activationTimeResolver.resolveActivationTime(info.collectionIntervalRanges);
            // Any of three conditions stops the timer: collection disabled, an interval list the
            // resolver treats as empty, or a delay of 0 or less. For example, a single interval
            // whose start and end are both 0 resolves to 0 and stops the timer.
            if (!sendData || timerStartInterval == null || timerStartInterval <= 0) {
                stopSessionTimer();
            } else {
                startupTimer.start(timerStartInterval, aggressiveRelaunch);
            }
        }
    }

    private void stopSessionTimer() {
        startupTimer.stop();
    }

    /**
     * Remembers the current package while the collection timer runs
     * and notifies the callback when it is done.
     */
    public void startWithCallback(@Nullable final ResultCallback onCompleteCallback) {
        BackgroundCollectionConfig startupInfo = startupInfoLoader.loadStartupInfo(context);
        // With no config, or a duration of 0 or less, the callback completes at once. Otherwise it
        // completes only when the duration timer times out, after the stored package has been
        // cleared.
        if (startupInfo != null && startupInfo.collectionDuration > 0) {
            startupPackageStore.save(context.getPackageName());
            startupTimer.start(startupInfo.collectionDuration, new StartupTimer.TimerCallback() {
                @Override
                public void onTimeout() {
                    startupPackageStore.clear();
                    notifyCallback(onCompleteCallback);
                }
            });
        } else {
            notifyCallback(onCompleteCallback);
        }
        // Runs after the duration timer is set up, with the same config and the same StartupTimer,
        // whichever branch was taken.
        applyStartupInfo(startupInfo);
    }

    private void notifyCallback(@Nullable ResultCallback callback) {
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static class StartupInfoLoader {
        /**
         * Builds a new ReportRequest for the context through ComponentRegistry on every call and
         * returns its background collection config, which callers check for null.
         */
        public BackgroundCollectionConfig loadStartupInfo(@NonNull Context context) {
            return ((ReportRequest) ComponentRegistry.instance.forType(ReportRequest.class)
                .withContext(context)
                .build()).backgroundCollectionConfig;
        }
    }
}
