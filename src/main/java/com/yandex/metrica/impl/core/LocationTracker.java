package com.yandex.metrica.impl.core;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.concurrent.TimeUnit;

/**
 * Keeps a copy of the best location seen so far. Null locations are ignored.
 */
class LocationTracker extends BaseLocationTracker {

    /**
     * 2 minutes = 120000 ms. This is both the default cache age and the time threshold used when
     * comparing fixes.
     */
    public static final long MIN_CACHE_AGE = TimeUnit.MINUTES.toMillis(2);
    public static final long MIN_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(10);

    @Nullable private LocationController.Entry<Location> cachedLocation;
    @NonNull private LocationThresholds thresholds;
    private long cacheTtl;

    public LocationTracker(@Nullable LocationSink sink) {
        // The thresholds are 120000 ms for time, 200 for accuracy and 50 for distance. The cache
        // TTL is 10000 ms.
        this(sink, new LocationThresholds(MIN_CACHE_AGE, 200, 50), MIN_UPDATE_INTERVAL);
    }

    @Override
    public void onLocationChanged(@Nullable final String provider,
                                  @Nullable final Location location,
                                  @Nullable final LocationConfig config) {
        if (location != null) {
            updateCache(location);
        }
    }

    /**
     * Replaces the cached entry with a copy of the new location when nothing is cached,
     * the cached entry is older than the cache TTL, or the new location is better.
     */
    private void updateCache(@NonNull Location newLocation) {
        // check if current location is better than cached
        boolean better = cachedLocation == null
                || !cachedLocation.isFresh(cacheTtl)
                || isBetterThanCached(newLocation, cachedLocation.get());
        // The cache holds a copy of the location, so later changes to the caller's object do not
        // reach it.
        if (better) {
            Location bestLocation = new Location(newLocation);
            LocationController.Entry<Location> bestLocationEntry = new LocationController.Entry<Location>();
            bestLocationEntry.set(bestLocation);
            cachedLocation = bestLocationEntry;
        }
    }

    @Nullable
    public Location getLastLocation() {
        // Returns null until a first non-null location has arrived.
        return cachedLocation == null ? null : cachedLocation.getValue();
    }

    private boolean isBetterThanCached(@Nullable final Location location,
                                       @Nullable final Location cachedLocation) {
        return isBetterLocation(location, cachedLocation, thresholds.timeThreshold, thresholds.accuracyThreshold);
    }

    /**
     * Determines whether one Location reading is better than the current Location fix.
     *
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     * @param timeThreshold         The threshold of the related time difference at which new value of time
     *                              is considered enough better that old
     * @param accuracyThreshold     The threshold of the related accuracy difference at which new value
     *                              of accuracy is considered enough better that old
     * @return  true if this location is better than <code>currentBestLocation</code>.
     *          If <code>currentBestLocation</code> is null, the current one is always better.
     *          If passed <code>location</code> is null, cached location is always better.
     */
    public static boolean isBetterLocation(@Nullable final Location location,
                                           @Nullable final Location currentBestLocation,
                                           long timeThreshold,
                                           long accuracyThreshold) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        if (location == null) {
            return false;
        }

        // Check whether the new location newLocation is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Example with a threshold of 120000 ms: a fix 150000 ms newer wins whatever its accuracy,
        // and a fix 150000 ms older always loses.
        boolean isSignificantlyNewer = timeDelta > timeThreshold;
        boolean isSignificantlyOlder = timeDelta < -timeThreshold;
        boolean isNewer = timeDelta > 0;

        // If it's been more than the time threshold since the current location, use the new location
        if (isSignificantlyNewer) {
            return true;
        // If the new location is more than the time threshold older, it is worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        // Accuracy is a radius, so larger is worse. The cast truncates: 10.7 - 10.2 = 0.5 gives 0,
        // which counts as neither more nor less accurate.
        boolean isLessAccurateSignificantly = accuracyDelta > accuracyThreshold;
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of time and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            // A newer fix that is no less accurate wins even when it comes from another provider.
            return true;
        } else if (isNewer && !isLessAccurateSignificantly && isFromSameProvider) {
            // Example with a threshold of 200: a newer fix from the same provider at 190 against
            // 40 (delta 150) wins, but at 250 against 40 (delta 210) it loses.
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same.
     *
     * @return true if both providers are equal or both are null
     */
    static boolean isSameProvider(@Nullable String provider1, @Nullable String provider2) {
        // Null-safe: two null providers count as the same.
        return provider1 == null ? provider2 == null : provider1.equals(provider2);
    }

    /** For testing purposes. */
    @VisibleForTesting
    LocationTracker(@Nullable LocationSink sink,
                    @NonNull LocationThresholds thresholds,
                    long cacheTtl) {
        super(sink);
        this.thresholds = thresholds;
        this.cacheTtl = cacheTtl;
    }

    public static class LocationThresholds {

        public final long timeThreshold;
        public final long accuracyThreshold;
        public final long distanceThreshold;

        public LocationThresholds(final long timeThreshold,
                                  final long accuracyThreshold,
                                  final long distanceThreshold) {
            this.timeThreshold = timeThreshold;
            this.accuracyThreshold = accuracyThreshold;
            this.distanceThreshold = distanceThreshold;
        }
    }
}
