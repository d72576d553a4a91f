/*
 * Sends a report request, or an UpdateEvent with an optional request, to receivers chosen by an
 * API key.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Dispatcher {
    void dispatchEvent(@NonNull String apiKey, @NonNull ReportRequest request);

    void dispatchEvent(@NonNull String apiKey, @NonNull UpdateEvent event, @Nullable ReportRequest request);
}
