/*
 * Holds an immutable set of fifteen on/off switches, each naming a kind of data the SDK may
 * gather, from package info and permissions to BLE, Wi-Fi, cell and SIM details. A caller creates
 * a Builder, overrides any flags with chained setters and calls build(). The Builder's fields
 * start from constants taken from a ReportProto.Collecting.CollectingDefaults instance, and
 * build() copies every builder field into the public final fields. Instances compare, hash and
 * print by all fifteen flags, so two objects built with the same values act as one value in maps,
 * sets and change checks.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;

public class CollectingFlags {

    /**
     * A mutable staging object with no synchronization. Each setter overwrites one field and
     * returns the same builder so calls chain, and a flag that is never set keeps the value it got
     * from DefaultCollectingFlags when the builder was created.
     */
    public static class Builder {

        /**
         * Every initial value is read from a DefaultCollectingFlags constant, so an untouched
         * builder produces what the defaults object held when that nested class was initialized; a
         * new Builder does not consult the defaults object again.
         */
        private boolean easyCollectingEnabled = DefaultCollectingFlags.easyCollectingEnabled;
        private boolean packageInfoCollectingEnabled = DefaultCollectingFlags.permissionsCollectingEnabled;
        private boolean permissionsCollectingEnabled = DefaultCollectingFlags.featuresCollectingEnabled;
        private boolean featuresCollectingEnabled = DefaultCollectingFlags.sdkFingerprintingCollectingEnabled;
        private boolean sdkFingerprintingCollectingEnabled = DefaultCollectingFlags.simImeiDefault;
        private boolean bleCollectingEnabled = DefaultCollectingFlags.bleCollectingEnabled;
        private boolean androidId = DefaultCollectingFlags.androidId;
        private boolean googleAid = DefaultCollectingFlags.googleAid;
        private boolean wifiAround = DefaultCollectingFlags.wifiAround;
        private boolean wifiConnected = DefaultCollectingFlags.wifiConnected;
        private boolean ownMacs = DefaultCollectingFlags.ownMacs;
        private boolean accessPoint = DefaultCollectingFlags.simImei;
        private boolean cellsAround = DefaultCollectingFlags.accessPoint;
        private boolean simInfo = DefaultCollectingFlags.cellsAround;
        private boolean simImei = DefaultCollectingFlags.simInfo;

        /**
         * Setters store the value as given and the last call wins. None of them touches another
         * flag, so turning easy collecting off here leaves the other fourteen fields as they were.
         */
        public Builder setEasyCollectingEnabled(boolean val) {
            this.easyCollectingEnabled = val;
            return this;
        }

        public Builder setPackageInfoCollectingEnabled(boolean val) {
            this.packageInfoCollectingEnabled = val;
            return this;
        }

        public Builder setPermissionsCollectingEnabled(boolean val) {
            this.permissionsCollectingEnabled = val;
            return this;
        }

        public Builder setFeaturesCollectingEnabled(boolean val) {
            this.featuresCollectingEnabled = val;
            return this;
        }

        public Builder setSdkFingerprintingCollectingEnabled(boolean val) {
            this.sdkFingerprintingCollectingEnabled = val;
            return this;
        }

        public Builder setBleCollectingEnabled(boolean val) {
            this.bleCollectingEnabled = val;
            return this;
        }

        public Builder setAndroidId(boolean val) {
            this.androidId = val;
            return this;
        }

        public Builder setGoogleAid(boolean val) {
            this.googleAid = val;
            return this;
        }

        public Builder setWifiAround(boolean val) {
            this.wifiAround = val;
            return this;
        }

        public Builder setWifiConnected(boolean val) {
            this.wifiConnected = val;
            return this;
        }

        public Builder setOwnMacs(boolean val) {
            this.ownMacs = val;
            return this;
        }

        public Builder setCellsAround(boolean val) {
            this.cellsAround = val;
            return this;
        }

        public Builder setSimInfo(boolean val) {
            this.simInfo = val;
            return this;
        }

        public Builder setSimImei(boolean val) {
            this.simImei = val;
            return this;
        }

        public Builder setAccessPoint(boolean val) {
            this.accessPoint = val;
            return this;
        }

        /**
         * Each call returns a new object holding a snapshot of the current values, so later setter
         * calls never alter instances already built, and one builder can produce several differing
         * instances in turn.
         */
        public CollectingFlags build() {
            return new CollectingFlags(this);
        }
    }

    /**
     * Its static initializer runs once, on first access such as the first Builder construction,
     * creating one CollectingDefaults object and copying its booleans into constants. Because
     * these come from an object rather than literals, they are not compile-time constants, so Java
     * reads them at run time instead of inlining them into Builder.
     */
    private static final class DefaultCollectingFlags {

        private static final ReportProto.Collecting.CollectingDefaults defaults =
                new ReportProto.Collecting.CollectingDefaults();

        public static final boolean easyCollectingEnabled = defaults.easyCollectingEnabled;
        public static final boolean permissionsCollectingEnabled = defaults.packageInfoCollectingEnabled;
        public static final boolean featuresCollectingEnabled = defaults.permissionsCollectingEnabled;
        public static final boolean sdkFingerprintingCollectingEnabled = defaults.featuresCollectingEnabled;
        public static final boolean simImeiDefault = defaults.sdkFingerprintingCollectingEnabled;
        public static final boolean bleCollectingEnabled = defaults.bleCollectingEnabled;

        public static final boolean androidId = defaults.androidId;
        public static final boolean googleAid = defaults.googleAid;
        public static final boolean wifiAround = defaults.wifiAround;
        public static final boolean wifiConnected = defaults.wifiConnected;
        public static final boolean ownMacs = defaults.ownMacs;
        public static final boolean accessPoint = defaults.cellsAround;
        public static final boolean cellsAround = defaults.simInfo;
        public static final boolean simInfo = defaults.simImei;
        public static final boolean simImei = defaults.accessPoint;
    }

    /**
     * The public final fields are the read side: they are assigned once in the constructor and
     * never changed, and Java final-field rules let other threads see the constructed values
     * without extra locking.
     */
    public final boolean easyCollectingEnabled;
    public final boolean packageInfoCollectingEnabled;
    public final boolean permissionsCollectingEnabled;
    public final boolean featuresCollectingEnabled;
    public final boolean sdkFingerprintingCollectingEnabled;
    public final boolean bleCollectingEnabled;

    public final boolean androidId;
    public final boolean googleAid;
    public final boolean wifiAround;
    public final boolean wifiConnected;
    public final boolean ownMacs;
    public final boolean accessPoint;
    public final boolean cellsAround;
    public final boolean simInfo;
    public final boolean simImei;

    /**
     * Copies the builder field by field. A null builder throws NullPointerException on the first
     * read, because the annotation is only a lint hint. Being public, the constructor can be
     * called directly as well as through build().
     */
    public CollectingFlags(@NonNull Builder builder) {
        easyCollectingEnabled = builder.easyCollectingEnabled;
        packageInfoCollectingEnabled = builder.packageInfoCollectingEnabled;
        permissionsCollectingEnabled = builder.permissionsCollectingEnabled;
        featuresCollectingEnabled = builder.featuresCollectingEnabled;
        sdkFingerprintingCollectingEnabled = builder.sdkFingerprintingCollectingEnabled;
        bleCollectingEnabled = builder.bleCollectingEnabled;
        androidId = builder.androidId;
        googleAid = builder.googleAid;
        wifiAround = builder.wifiAround;
        wifiConnected = builder.wifiConnected;
        ownMacs = builder.ownMacs;
        accessPoint = builder.accessPoint;
        cellsAround = builder.cellsAround;
        simInfo = builder.simInfo;
        simImei = builder.simImei;
    }

    /**
     * Requires the exact same runtime class through getClass(), so a subclass never equals a plain
     * instance even with identical flags. It then compares all fifteen flags and stops at the
     * first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CollectingFlags that = (CollectingFlags) o;

        if (easyCollectingEnabled != that.easyCollectingEnabled) return false;
        if (packageInfoCollectingEnabled != that.packageInfoCollectingEnabled) return false;
        if (permissionsCollectingEnabled != that.permissionsCollectingEnabled) return false;
        if (featuresCollectingEnabled != that.featuresCollectingEnabled) return false;
        if (sdkFingerprintingCollectingEnabled != that.sdkFingerprintingCollectingEnabled)
            return false;
        if (bleCollectingEnabled != that.bleCollectingEnabled) return false;
        if (androidId != that.androidId) return false;
        if (googleAid != that.googleAid) return false;
        if (wifiAround != that.wifiAround) return false;
        if (wifiConnected != that.wifiConnected) return false;
        if (ownMacs != that.ownMacs) return false;
        if (accessPoint != that.accessPoint) return false;
        if (cellsAround != that.cellsAround) return false;
        if (simInfo != that.simInfo) return false;
        return simImei == that.simImei;

    }

    /**
     * Folds the same fifteen flags as equals, in declaration order, with multiplier 31, so equal
     * objects always hash alike. Example: only simImei true gives 1, only simInfo true gives 31,
     * and both give 32. An early flag such as easyCollectingEnabled is multiplied by 31 fourteen
     * times and wraps around on int overflow, which does not matter for hashing.
     */
    @Override
    public int hashCode() {
        int result = (easyCollectingEnabled ? 1 : 0);
        result = 31 * result + (packageInfoCollectingEnabled ? 1 : 0);
        result = 31 * result + (permissionsCollectingEnabled ? 1 : 0);
        result = 31 * result + (featuresCollectingEnabled ? 1 : 0);
        result = 31 * result + (sdkFingerprintingCollectingEnabled ? 1 : 0);
        result = 31 * result + (bleCollectingEnabled ? 1 : 0);
        result = 31 * result + (androidId ? 1 : 0);
        result = 31 * result + (googleAid ? 1 : 0);
        result = 31 * result + (wifiAround ? 1 : 0);
        result = 31 * result + (wifiConnected ? 1 : 0);
        result = 31 * result + (ownMacs ? 1 : 0);
        result = 31 * result + (accessPoint ? 1 : 0);
        result = 31 * result + (cellsAround ? 1 : 0);
        result = 31 * result + (simInfo ? 1 : 0);
        result = 31 * result + (simImei ? 1 : 0);
        return result;
    }

    /**
     * Prints every flag as name=value in declaration order inside braces, e.g.
     * CollectingFlags{easyCollectingEnabled=true, packageInfoCollectingEnabled=false, ...}.
     */
    @Override
    public String toString() {
        return "CollectingFlags{" +
                "easyCollectingEnabled=" + easyCollectingEnabled +
                ", packageInfoCollectingEnabled=" + packageInfoCollectingEnabled +
                ", permissionsCollectingEnabled=" + permissionsCollectingEnabled +
                ", featuresCollectingEnabled=" + featuresCollectingEnabled +
                ", sdkFingerprintingCollectingEnabled=" + sdkFingerprintingCollectingEnabled +
                ", bleCollectingEnabled=" + bleCollectingEnabled +
                ", androidId=" + androidId +
                ", googleAid=" + googleAid +
                ", wifiAround=" + wifiAround +
                ", wifiConnected=" + wifiConnected +
                ", ownMacs=" + ownMacs +
                ", accessPoint=" + accessPoint +
                ", cellsAround=" + cellsAround +
                ", simInfo=" + simInfo +
                ", simImei=" + simImei +
                '}';
    }
}
