/*
 * Finds the best last known location across the system's location providers, skipping GPS and
 * comparing candidates with LocationTracker.isBetterLocation. Which providers are read depends on
 * fine and coarse permission results, checked once per call. Provider errors are swallowed, so a
 * failing provider is simply dropped from the comparison.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LastKnownLocationFinder {

    // Providers skipped when looking for the best last known location
    static final Set<String> ignoredProviders = new HashSet<String>(Arrays.asList(LocationManager.GPS_PROVIDER));

    @NonNull
    private Context context;
    @Nullable
    private LocationManager locationManager;

    @NonNull
    private LocationProvider permissions;

    public LastKnownLocationFinder(@NonNull final Context context,
                                   @Nullable final LocationManager locationManager,
                                   @NonNull LocationProvider permissions) {
        this.context = context;
        this.locationManager = locationManager;
        this.permissions = permissions;
    }

    @Nullable
    public Location findBestLastKnownLocation() {
        Location bestLocation = null;
        // With no LocationManager the result is null. Without fine access no provider is queried
        // either, so the result is null even when coarse access is granted.
        if (null != locationManager) {
            final boolean hasFine = permissions.hasFineLocationAccess(context);
            final boolean hasCoarse = permissions.hasCoarseLocationAccess(context);

            List<String> providers = null;

            try {
                providers = locationManager.getAllProviders();
            } catch (Throwable throwable) {
                // Swallow
            }

            if (null != providers) {
                for (String provider : providers) {
                    if (!ignoredProviders.contains(provider)) {
                        Location lastKnownLocation = null;
                        try {
                            if ((hasFine && !(LocationManager.PASSIVE_PROVIDER.equals(provider) && !hasCoarse))) {
                                // The passive provider is queried only when the coarse check passes as well
                                lastKnownLocation = locationManager.getLastKnownLocation(provider);
                            }
                        } catch (Throwable throwable) {
                            // Swallow
                        }
                        // The first candidate always wins because bestLocation starts as null.
                        // After that, candidates are compared with a 2-minute time threshold and
                        // an accuracy threshold of 200. A fix taken 3 minutes after the current
                        // best replaces it whatever its accuracy. A fix 1 minute newer replaces it
                        // if it is not less accurate, or if it is less accurate by at most 200 and
                        // comes from the same provider.
                        if (lastKnownLocation != null && LocationTracker.isBetterLocation(
                                lastKnownLocation, bestLocation, LocationTracker.MIN_CACHE_AGE, 200)) {
                            bestLocation = lastKnownLocation;
                        }
                    }
                }
            }
        }

        return bestLocation;
    }

}
