/*
 * Counts the receivers that PackageQuery finds for the configuration init action, and never
 * reports less than 1.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.List;

import static android.content.pm.PackageManager.GET_META_DATA;

public class ConfigReceiverCounter {

    @NonNull
    private final Context context;
    @NonNull
    private final PackageQuery packageQuery;

    public ConfigReceiverCounter(@NonNull Context context) {
        this(context, new PackageQuery());
    }

    @VisibleForTesting
    ConfigReceiverCounter(@NonNull Context context, @NonNull PackageQuery packageQuery) {
        this.context = context;
        this.packageQuery = packageQuery;
    }

    public int countConfigReceivers() {
        // Starts at 1 so the result stays at least 1 when no receiver is found or the query fails.
        // ActivationTimeResolver subtracts 1 from this count to get a list index.
        int activateReceivers = 1;
        try {
            final Intent activateIntent = new Intent().setAction("com.yandex.metrica.configuration.ACTION_INIT");
            // Any throwable, including the NullPointerException from calling size() on a null
            // list, is swallowed and leaves the count at 1.
            final List<ResolveInfo> resolveInfoList = packageQuery.queryReceivers(context, activateIntent, GET_META_DATA);
            activateReceivers = Math.max(activateReceivers, resolveInfoList.size());
        } catch (Throwable ignored) {

        }
        return activateReceivers;
    }
}
