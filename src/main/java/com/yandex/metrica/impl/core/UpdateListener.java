/*
 * Callback for a nullable report request, either alone or together with a non-null UpdateEvent.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface UpdateListener {
    void onEvent(@Nullable ReportRequest request);

    void onEvent(@NonNull UpdateEvent event, @Nullable ReportRequest request);
}
