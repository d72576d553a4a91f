/*
 * Captures manufacturer, model, hardware serial and screen size, either from the running device or
 * from a JSON string, and writes them back as JSON under the same five keys. The device
 * constructor reads Build fields and DisplayInfo, and picks the serial by API level and
 * permission, falling back to a previously saved serial. Equality and hashing use only
 * manufacturer, model and screen size, so two snapshots that differ only in serial are equal.
 */
package com.yandex.metrica.impl.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class DeviceSnapshot {

    private static final String MANUFACTURER = "manufacturer";
    private static final String MODEL = "model";
    private static final String SERIAL = "serial";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    private final String manufacturer;
    private final String model;
    private final String serial;
    private final Point screenSize;

    @SuppressLint({"NewApi", "HardwareIds", "ObsoleteSdkInt"})
    public DeviceSnapshot(@NonNull Context context, @Nullable String previousSerial,
                          @NonNull LocationProvider locationProvider) {
        this.manufacturer = android.os.Build.MANUFACTURER;
        this.model = android.os.Build.MODEL;
        this.serial = readSerial(context, previousSerial, locationProvider);
        DisplayInfo.ScreenSize ss = DisplayInfo.get(context).screenSize;
        // Width and height are copied into a new Point, so the snapshot keeps no reference to the
        // DisplayInfo objects.
        this.screenSize = new Point(ss.width, ss.height);
    }

    @SuppressLint({"HardwareIds", "ObsoleteSdkInt", "MissingPermission", "NewApi"})
    @NonNull
    private String readSerial(@NonNull Context context, @Nullable String previousSerial,
                              @NonNull LocationProvider locationProvider) {
        // From API 28, the serial comes from Build.getSerial only when the phone-state permission
        // check passes. A thrown error or a failed check falls back to previousSerial, or to an
        // empty string when that is null. API 8 to 27 read Build.SERIAL directly, and anything
        // older uses the same fallback.
        if (TextHelper.isApiLevelAtLeast(28)) {
            if (locationProvider.checkPhoneStatePermission(context)) {
                try {
                    return Build.getSerial();
                } catch (Throwable e) {
                    return StringUtils.defaultIfNull(previousSerial, "");
                }
            } else {
                return StringUtils.defaultIfNull(previousSerial, "");
            }
        } else if (TextHelper.isApiLevelAtLeast(8)) {
            return android.os.Build.SERIAL;
        } else {
            return StringUtils.defaultIfNull(previousSerial, "");
        }
    }

    @NonNull
    public String getSerial() {
        return serial;
    }

    /**
     * Every key is required: getString and getInt throw JSONException when one is missing, so no
     * partially filled snapshot is built.
     */
    public DeviceSnapshot(String source) throws JSONException {
        JSONObject obj = new JSONObject(source);
        this.manufacturer = obj.getString(MANUFACTURER);
        this.model = obj.getString(MODEL);
        this.serial = obj.getString(SERIAL);
        this.screenSize = new Point(obj.getInt(WIDTH), obj.getInt(HEIGHT));
    }

    /**
     * Produces exactly the layout the string constructor parses, so toJson().toString() can be
     * passed back into it.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject dst = new JSONObject();
        dst.put(MANUFACTURER, manufacturer);
        dst.put(MODEL, model);
        dst.put(SERIAL, serial);
        dst.put(WIDTH, screenSize.x);
        dst.put(HEIGHT, screenSize.y);
        return dst;
    }

    @Override
    public String toString() {
        return "DeviceSnapshot{" +
                "mManufacturer='" + manufacturer + '\'' +
                ", mModel='" + model + '\'' +
                ", mSerial='" + serial + '\'' +
                ", mScreenSize=" + screenSize +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceSnapshot snapshot = (DeviceSnapshot) o;

        // Serial is left out of this comparison. hashCode below uses the same three fields, so
        // equal snapshots get equal hashes.
        if (manufacturer != null ? !manufacturer.equals(snapshot.manufacturer) : snapshot.manufacturer != null) return false;
        if (model != null ? !model.equals(snapshot.model) : snapshot.model != null) return false;
        return screenSize != null ? screenSize.equals(snapshot.screenSize) : snapshot.screenSize == null;
    }

    @Override
    public int hashCode() {
        int result = manufacturer != null ? manufacturer.hashCode() : 0;
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (screenSize != null ? screenSize.hashCode() : 0);
        return result;
    }
}
