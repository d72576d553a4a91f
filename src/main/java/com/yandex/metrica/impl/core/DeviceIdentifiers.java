/*
 * Deprecated immutable pair of a device id and its hash, either of which may be null, with
 * value-based equality so two instances holding equal strings (or both null) compare equal and
 * hash alike.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.Nullable;

@Deprecated
public class DeviceIdentifiers {
    @Nullable
    public final String deviceId;
    @Nullable
    public final String deviceIdHash;

    public DeviceIdentifiers(@Nullable String deviceId, @Nullable String deviceIdHash) {
        this.deviceId = deviceId;
        this.deviceIdHash = deviceIdHash;
    }

    @Override
    public String toString() {
        return "AppMetricaDeviceIdentifiers{" +
                "deviceID='" + deviceId + '\'' +
                ", deviceIDHash='" + deviceIdHash + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison rather than instanceof, so an instance of a subclass never equals
        // a plain DeviceIdentifiers.
        if (o == null || getClass() != o.getClass()) return false;
        DeviceIdentifiers that = (DeviceIdentifiers) o;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        return deviceIdHash != null ? deviceIdHash.equals(that.deviceIdHash) : that.deviceIdHash == null;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0, matching equals, which treats two nulls as equal.
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + (deviceIdHash != null ? deviceIdHash.hashCode() : 0);
        return result;
    }
}
