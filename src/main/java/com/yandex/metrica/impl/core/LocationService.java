/*
 * Runs one process-wide location tracker, active only while tracking is enabled and at least one
 * observer is registered. Observer, enable and config changes are made under observersLock, and
 * observer and enable changes end in updateTracking, which starts or stops the tracker. The
 * tracker is created lazily from the factory with the current config and reused after a stop.
 * Updates run on the shared DelayedExecutor: one right after each start, then a self-rescheduling
 * task every UPDATE_INTERVAL. The static helpers convert a Location to Parcel bytes and back.
 */
package com.yandex.metrica.impl.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class LocationService implements LocationController {

    public static final long UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(1);

    private static final Object instanceLock = new Object();
    @SuppressLint("StaticFieldLeak")
    private static volatile LocationService instance;

    /**
     * Double-checked locking on the volatile field builds a single instance per process. Only the
     * application context is kept, and later calls ignore their context argument.
     */
    public static LocationService getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new LocationService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Nullable private LocationTrackerImpl tracker;
    @NonNull  private final Context context;
    @NonNull private DelayedExecutor taskExecutor;
    private boolean enabled = false;
    private Runnable updateTask;
    /**
     * Observers are weak keys with null values, used only as a set whose emptiness gates tracking.
     * An observer that is garbage collected drops out of the map, but tracking is re-evaluated
     * only at the next add, remove or setEnabled call.
     */
    @NonNull private final WeakHashMap<Object, Object> observers;
    /**
     * Null until updateConfig is called, so a tracker created before then is given a null config.
     */
    @Nullable private LocationConfig config;
    @NonNull
    private LocationTrackerFactory factory;
    @NonNull
    private StateStorage stateStorage;
    @NonNull
    private SettingsStorage settingsStorage;
    @NonNull
    private ReportRequest startupState;
    private final PersistentLocationStorage locationStorage = new PersistentLocationStorage();
    private final LocationProvider permissionChecker;

    /**
     * True after startTracking has run without a matching stopTracking, so repeated updateTracking
     * calls never start or stop twice.
     */
    private boolean isTracking = false;

    private final Object observersLock = new Object();

    private final Object trackerLock = new Object();

    private LocationService(@NonNull final Context context) {
        this(
                context,
                AppComponents.getInstance().getLocationComponents().getDelayedExecutor(),
                new LocationTrackerFactory(),
                ComponentStorages.getInstance(context).getStateStorage(),
                ComponentStorages.getInstance(context).getSettingsStorage(),
                ComponentRegistry.instance.get(ReportRequest.class)
                        .with(context).build());
    }

    @VisibleForTesting
    LocationService(@NonNull final Context context,
                    @NonNull DelayedExecutor taskExecutor,
                    @NonNull LocationTrackerFactory factory,
                    @NonNull StateStorage stateStorage,
                    @NonNull SettingsStorage settingsStorage,
                    @NonNull ReportRequest startupState) {
        this.context = context;
        this.taskExecutor = taskExecutor;
        this.observers = new WeakHashMap<Object, Object>();
        this.factory = factory;
        this.stateStorage = stateStorage;
        this.settingsStorage = settingsStorage;
        this.startupState = startupState;
        // The permission checker starts from the state persisted in locationStorage. setEnabled
        // and updateConfig refresh it later.
        NetworkState networkState = locationStorage.getState();
        this.permissionChecker = new LocationProvider(networkState);
    }

    public void addObserver(@Nullable Object listener) {
        synchronized (observersLock) {
            // WeakHashMap accepts a null key, so a null listener counts as an observer. Adding the
            // same listener twice keeps one entry, and a single removeObserver removes it.
            observers.put(listener, null);
            updateTracking();
        }
    }

    public void removeObserver(@Nullable Object listener) {
        synchronized (observersLock) {
            observers.remove(listener);
            updateTracking();
        }
    }

    /**
     * Tracks location only while enabled and at least one observer is registered.
     */
    private void updateTracking() {
        // Every caller holds observersLock, which keeps enabled, the observer set and isTracking
        // consistent with each other.
        if (isTracking) {
            if (!enabled || observers.isEmpty()) {
                stopTracking();
                isTracking = false;
            }
        } else {
            if (enabled && !observers.isEmpty()) {
                startTracking();
                isTracking = true;
            }
        }
    }

    private void startTracking() {
        // The tracker is built once and kept after stopTracking. A later start reuses it with
        // whatever config it last received.
        if (tracker == null) {
            synchronized (trackerLock) {
                tracker = factory.createTracker(
                        context,
                        taskExecutor,
                        startupState,
                        config,
                        stateStorage,
                        settingsStorage,
                        permissionChecker);
            }
        }
        // Starts the tracker, schedules the periodic task, then queues one immediate update so the
        // first reading does not wait a full interval.
        tracker.start();
        startPeriodicUpdates();
        runTrackerUpdate();
    }

    private void runTrackerUpdate() {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Errors from the update are swallowed, so they never propagate out of the
                    // executor task.
                    if (null != tracker) {
                        tracker.update();
                    }
                } catch (Throwable ignored) {}
            }
        });
    }

    private void stopTracking() {
        if (tracker != null) {
            tracker.stop();
        }
        // Only the tracker's updates and the periodic task stop; the tracker object itself stays
        // in the field.
        cancelPeriodicTask();
    }

    @Nullable
    public Location getLastLocation() {
        // The field is read once into a local, so the null check and the call use the same
        // tracker.
        LocationTrackerImpl currentTracker = tracker;
        return null == currentTracker ? null : currentTracker.getLastLocation();
    }

    @Nullable
    public Location getCurrentLocation() {
        LocationTrackerImpl currentTracker = tracker;
        return null == currentTracker ? null : currentTracker.getCurrentLocation();
    }

    /**
     * Starts the periodic tracker update, repeated every {@link LocationService#UPDATE_INTERVAL}.
     */
    private void startPeriodicUpdates() {
        // The task is built only the first time and scheduled on each start. Each run schedules
        // the next one, 60000 ms later.
        if (updateTask == null) {
            updateTask = new Runnable() {
                @Override
                public void run() {
                    LocationTrackerImpl currentTracker = tracker;
                    if (currentTracker != null) {
                        currentTracker.scheduledUpdate();
                    }
                    schedulePeriodicTask();
                }
            };
        }
        schedulePeriodicTask();
    }

    private void cancelPeriodicTask() {
        if (updateTask != null) {
            taskExecutor.cancel(updateTask);
        }
    }

    private void schedulePeriodicTask() {
        taskExecutor.executeDelayed(updateTask, UPDATE_INTERVAL);
    }

    /**
     * Writes the Location into a pooled Parcel and returns its raw bytes, or null for a null
     * location or any failure. The finally block returns the Parcel to the pool on both paths.
     */
    public static byte[] serializeLocation(@Nullable Location location) {
        byte[] res = null;
        if (null != location) {
            final Parcel p = Parcel.obtain();
            try {
                p.writeValue(location);
                res = p.marshall();
            } catch (Throwable ignored) {
            } finally {
                p.recycle();
            }
        }
        return res;
    }

    /**
     * Returns null when data is null or cannot be read back as a Location.
     */
    public static Location deserializeLocation(@NonNull byte[] data) {
        Location res = null;
        if (null != data) {
            final Parcel p = Parcel.obtain();
            try {
                p.unmarshall(data, 0, data.length);
                // The read position must be reset to 0 after unmarshall; otherwise readValue
                // starts at the end of the data.
                p.setDataPosition(0);
                res = (Location) p.readValue(Location.class.getClassLoader());
            } catch (Throwable ex) {
            } finally {
                p.recycle();
            }
        }
        return res;
    }

    public void setEnabled(boolean enabled) {
        synchronized (observersLock) {
            // Only a real change is acted on, so repeating the current value skips the storage
            // write, the permission-state refresh and the tracking check.
            if (this.enabled != enabled) {
                this.enabled = enabled;
                locationStorage.setEnabled(enabled);
                NetworkState state =  locationStorage.getState();
                permissionChecker.setState(state);
                updateTracking();
            }
        }
    }

    public void updateConfig(@NonNull ReportRequest startupState,
                             @Nullable LocationConfig config) {
        // Config changes are stored here but do not call updateTracking, so a new config alone
        // never starts or stops tracking.
        synchronized (observersLock) {
            this.startupState = startupState;
            this.config = config;
            locationStorage.setStartupState(startupState);
            NetworkState state =  locationStorage.getState();
            permissionChecker.setState(state);
        }
        // The queued task reads startupState and config when it runs, not the values passed to
        // this call. If several updates queue up, each run applies the latest values, and nothing
        // is forwarded while no tracker exists.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (trackerLock) {
                    if (tracker != null) {
                        tracker.updateConfig(LocationService.this.startupState, LocationService.this.config);
                    }
                }
            }
        });
    }

    /**
     * Only passes its arguments on. LocationTrackerImpl takes startupState before taskExecutor,
     * which is the reverse of this method's order.
     */
    static class LocationTrackerFactory {
        @NonNull
        public LocationTrackerImpl createTracker(
                @NonNull final Context context,
                @NonNull final DelayedExecutor taskExecutor,
                @NonNull final ReportRequest startupState,
                @Nullable final LocationConfig config,
                @NonNull final StateStorage stateStorage,
                @NonNull final SettingsStorage settingsStorage,
                @NonNull final LocationProvider permissionChecker
        ) {
            return new LocationTrackerImpl(
                    context,
                    startupState,
                    taskExecutor,
                    config,
                    stateStorage,
                    settingsStorage,
                    permissionChecker);
        }
    }
}
