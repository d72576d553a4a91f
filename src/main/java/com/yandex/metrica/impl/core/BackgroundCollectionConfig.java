/*
 * Holds the settings for background location collection. The shared location settings go straight
 * to LocationConfig, and this type adds a collection duration, a collection interval, a relaunch
 * flag and optional interval ranges. All fields are final and set once in the constructor, so an
 * instance does not change after it is built. getType reports Type.BACKGROUND, which lets callers
 * tell it apart from other LocationConfig kinds.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class BackgroundCollectionConfig extends LocationConfig {
    public final long collectionDuration;
    public final long collectionInterval;
    public final boolean aggressiveRelaunch;
    /**
     * Null when no interval ranges were supplied. The list reference is stored as given, so later
     * changes the caller makes to that list show up here.
     */
    @Nullable
    public final List<IntervalRecord> collectionIntervalRanges;

    /**
     * The superclass arguments and this class's own arguments are interleaved. collectionDuration
     * and collectionInterval come after collectionEnabled and before lbsUpdateTimeInterval, so
     * swapping two adjacent long arguments still compiles and silently mixes up the values.
     */
    public BackgroundCollectionConfig(long updateTimeInterval,
                                      float updateDistanceInterval,
                                      int recordsCountToForceFlush,
                                      int maxBatchSize,
                                      long maxAgeToForceFlush,
                                      int maxRecordsToStoreLocally,
                                      boolean collectionEnabled,
                                      long collectionDuration,
                                      long collectionInterval,
                                      long lbsUpdateTimeInterval,
                                      boolean lbsCollectionEnabled,
                                      boolean aggressiveRelaunch,
                                      @Nullable List<IntervalRecord> collectionIntervalRanges) {
        super(updateTimeInterval,
                updateDistanceInterval,
                recordsCountToForceFlush,
                maxBatchSize,
                maxAgeToForceFlush,
                maxRecordsToStoreLocally,
                collectionEnabled,
                lbsUpdateTimeInterval,
                lbsCollectionEnabled);
        this.collectionDuration = collectionDuration;
        this.collectionInterval = collectionInterval;
        this.aggressiveRelaunch = aggressiveRelaunch;
        this.collectionIntervalRanges = collectionIntervalRanges;
    }

    @NonNull
    @Override
    public Type getType() {
        return Type.BACKGROUND;
    }

    @Override
    public String toString() {
        // Prints this class's own fields first and then the inherited ones. A null interval list
        // prints as "null".
        return "BackgroundCollectionConfig{" +
                "collectionDuration=" + collectionDuration +
                ", collectionInterval=" + collectionInterval +
                ", aggressiveRelaunch=" + aggressiveRelaunch +
                ", collectionIntervalRanges=" + collectionIntervalRanges +
                ", updateTimeInterval=" + updateTimeInterval +
                ", updateDistanceInterval=" + updateDistanceInterval +
                ", recordsCountToForceFlush=" + recordsCountToForceFlush +
                ", maxBatchSize=" + maxBatchSize +
                ", maxAgeToForceFlush=" + maxAgeToForceFlush +
                ", maxRecordsToStoreLocally=" + maxRecordsToStoreLocally +
                ", collectionEnabled=" + collectionEnabled +
                ", lbsUpdateTimeInterval=" + lbsUpdateTimeInterval +
                ", lbsCollectionEnabled=" + lbsCollectionEnabled +
                '}';
    }
}
