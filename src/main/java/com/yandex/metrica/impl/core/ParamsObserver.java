/*
 * Receives a changed parameter map, either with an IParamsCallback.Reason or without one.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;

import com.yandex.metrica.IParamsCallback;

import java.util.Map;

public interface ParamsObserver {
    void onParamsChanged(@NonNull IParamsCallback.Reason reason, Map<String, String> params);

    void onParamsChanged(Map<String, String> params);
}
