/*
 * Periodically gathers last and current location, client state and packed items into a StateData
 * record. It stores the record, notifies the client listener and asks the flusher to send.
 * Collection runs only while the config has lbsCollectionEnabled set and a positive
 * lbsUpdateTimeInterval, and each run of updateRunnable reschedules itself after that interval.
 * The started flag records whether the cycle should be active, so updateState schedules or cancels
 * only when that changes.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

public class PeriodicLocationUpdater {
    @NonNull
    private final StateProvider stateProvider;
    @NonNull
    private final ReportProvider reportProvider;
    @NonNull
    private final ClientStateListener clientListener;

    @NonNull
    private final LocationDataStorage storage;
    @NonNull
    private final LocationSource locationSource;
    @NonNull
    private final ReportFlusher flusher;
    @NonNull
    private final TaskExecutor scheduler;

    private boolean started;

    @Nullable
    private LocationConfig config;

    /**
     * Collection runs first and rescheduling after, so the next run is timed from the end of this
     * one. scheduleUpdate reads the config at that moment, so a zero interval ends the cycle.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            collectAndSend();
            scheduleUpdate();
        }
    };

    public PeriodicLocationUpdater(@NonNull final Context context,
                                   @NonNull final StateProvider stateProvider,
                                   @NonNull final ReportProvider reportProvider,
                                   @NonNull final ClientStateListener clientListener,
                                   @NonNull final ReportFlusher flusher,
                                   @NonNull final TaskExecutor scheduler,
                                   @Nullable final LocationConfig config) {
        this(stateProvider,
                reportProvider,
                clientListener,
                new LocationDataStorage(context),
                new LocationSource(),
                flusher,
                scheduler,
                config);
    }

    /** For testing purposes. */
    @VisibleForTesting
    PeriodicLocationUpdater(@NonNull final StateProvider stateProvider,
                            @NonNull final ReportProvider reportProvider,
                            @NonNull final ClientStateListener clientListener,
                            @NonNull final LocationDataStorage storage,
                            @NonNull final LocationSource locationSource,
                            @NonNull final ReportFlusher flusher,
                            @NonNull final TaskExecutor scheduler,
                            @Nullable final LocationConfig config) {
        this.stateProvider = stateProvider;
        this.reportProvider = reportProvider;
        this.clientListener = clientListener;
        this.storage = storage;
        this.locationSource = locationSource;
        this.flusher = flusher;
        this.scheduler = scheduler;
        this.config = config;
    }

    /**
     * Schedules nothing by itself. It schedules only if the config enables collection and the
     * updater was not already started.
     */
    public void start() {
        updateState();
    }

    public void stop() {
        // Clearing started lets a later start or setConfig schedule the cycle again.
        started = false;
        cancelUpdate();
    }

    public void updateState() {
        boolean shouldBeStarted = config != null && config.lbsCollectionEnabled;
        // Acts only when started changes. For example, if the updater is started with a 60000 ms
        // interval and setConfig brings a 30000 ms interval, the pending run still fires after
        // 60000 ms and only later runs use 30000 ms. Likewise, with collection enabled but an
        // interval of 0, started becomes true but nothing is scheduled until stop resets the flag.
        if (started != shouldBeStarted) {
            started = shouldBeStarted;
            if (started) {
                started = true;
                scheduleUpdate();
            } else {
                started = false;
                cancelUpdate();
            }
        }
    }

    private void scheduleUpdate() {
        // A null config or a zero or negative interval schedules nothing.
        if (config != null && config.lbsUpdateTimeInterval > 0) {
            scheduler.executeDelayed(updateRunnable, config.lbsUpdateTimeInterval);
        }
    }

    private void cancelUpdate() {
        scheduler.cancel(updateRunnable);
    }

    public void setConfig(@Nullable LocationConfig config) {
        this.config = config;
        updateState();
    }

    public void collectAndSend() {
        final StateData data = new StateData();
        data.setLastLocation(locationSource.getLastLocation());
        data.setCurrentLocation(locationSource.getCurrentLocation());
        data.setState(stateProvider.getState());
        // The callback packs the reported items into the same StateData object that is stored
        // below.
        reportProvider.collect(new ItemsCallback() {
            @Override
            public void onItems(ItemRecord[] items) {
                data.setItems(ItemsUtils.pack(items));
            }
        });
        // The record is stored first, then the listener is notified, then a flush is requested.
        storage.store(data);
        clientListener.notifyUpdated();
        flusher.flush();
    }
}
