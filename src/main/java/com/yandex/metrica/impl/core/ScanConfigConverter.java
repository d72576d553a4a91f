/*
 * Converts a scan configuration to and from its proto form. The settings go through
 * ScanSettingsEnumConverter, the filter list goes through ScanFilterListConverter, and scan
 * duration and interval are copied directly. The public constructor creates both delegates, and
 * the package-private one takes them injected for tests.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

public class ScanConfigConverter implements Converter<ScanConfig, ReportProto.Collecting.ScanConfigProto> {

    @NonNull
    private final ScanSettingsEnumConverter settingsEnumConverter;
    @NonNull
    private final ScanFilterListConverter filterListConverter;

    public ScanConfigConverter() {
        this(new ScanSettingsEnumConverter(), new ScanFilterListConverter());
    }

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        return toProto((ScanConfig) object);
    }

    @NonNull
    public ReportProto.Collecting.ScanConfigProto toProto(@NonNull final ScanConfig scanConfig) {
        final ReportProto.Collecting.ScanConfigProto proto = new ReportProto.Collecting.ScanConfigProto();
        // Settings and filters are passed on without null checks, so both have to be set on the
        // ScanConfig.
        proto.settings = settingsEnumConverter.toProto(scanConfig.settings);
        proto.filters = filterListConverter.toProto(scanConfig.filters);
        proto.scanDuration = scanConfig.scanDuration;
        proto.scanInterval = scanConfig.scanInterval;
        return proto;
    }

    @Override
    @NonNull
    public ScanConfig fromProto(@NonNull ReportProto.Collecting.ScanConfigProto proto) {
        // Rebuilds the config in constructor order: settings, filters, duration, interval. The
        // proto's settings and filters have to be non-null because both delegates take them as
        // non-null arguments.
        return new ScanConfig(settingsEnumConverter.fromProto(proto.settings),
                                filterListConverter.fromProto(proto.filters),
                                proto.scanDuration,
                                proto.scanInterval);
    }

    /**
     * Test constructor; lets both delegate converters be replaced.
     */
    @VisibleForTesting
    ScanConfigConverter(@NonNull ScanSettingsEnumConverter settingsEnumConverter,
                        @NonNull ScanFilterListConverter filterListConverter) {
        this.settingsEnumConverter = settingsEnumConverter;
        this.filterListConverter = filterListConverter;
    }
}
