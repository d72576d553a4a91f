/*
 * Picks the delay before background collection starts. The count from ConfigReceiverCounter
 * selects one entry of the interval list, and RangeRandomizer draws a value inside that entry.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.List;

public class ActivationTimeResolver {

    @NonNull
    private final RangeRandomizer randomizer;
    @NonNull
    private final ConfigReceiverCounter receiverCounter;

    public ActivationTimeResolver(@NonNull Context context) {
        this(new RangeRandomizer(), new ConfigReceiverCounter(context));
    }

    @VisibleForTesting
    ActivationTimeResolver(@NonNull RangeRandomizer randomizer,
                           @NonNull ConfigReceiverCounter receiverCounter) {
        this.randomizer = randomizer;
        this.receiverCounter = receiverCounter;
    }

    @Nullable
    public Long resolveActivationTime(@Nullable List<IntervalRecord> intervals) {
        Long result = null;
        if (!TextHelper.isEmpty(intervals)) {
            final int activateReceivers = receiverCounter.countConfigReceivers();
            // The count is at least 1, so the index stays in range. With 3 receivers and 2
            // intervals, min(3, 2) - 1 selects index 1, the last entry; with 1 receiver, index 0
            // is used.
            final IntervalRecord interval = intervals.get(Math.min(activateReceivers, intervals.size()) - 1);
            // A zero-width interval returns its start without calling the randomizer.
            result = interval.start == interval.end ?
                    interval.start : randomizer.randomInRange(interval.start, interval.end);
        }
        return result;
    }
}
