/*
 * Converts a single scan filter to and from proto. A filter holds an optional device name and
 * address plus optional manufacturer data, service data and service UUID. Strings are checked with
 * TextUtils.isEmpty, so empty and null are handled alike, and each nested part goes to its own
 * converter only when present. On the way back, empty strings and missing nested protos become
 * null, so a filter with an empty name comes back with a null name.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

public class ScanFilterConverter
        implements Converter<ScanConfig.ScanFilter, ReportProto.Collecting.ScanConfigProto.ScanFilterProto> {

    @NonNull
    private final ManufacturerDataConverter manufacturerDataConverter;
    @NonNull
    private final ServiceDataConverter serviceDataConverter;
    @NonNull
    private final ServiceUuidConverter serviceUuidConverter;

    public ScanFilterConverter() {
        this(new ManufacturerDataConverter(), new ServiceDataConverter(), new ServiceUuidConverter());
    }

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        return toProto((ScanConfig.ScanFilter) object);
    }

    @NonNull
    public ReportProto.Collecting.ScanConfigProto.ScanFilterProto toProto(@NonNull final ScanConfig.ScanFilter scanFilter) {
        final ReportProto.Collecting.ScanConfigProto.ScanFilterProto proto =
                new ReportProto.Collecting.ScanConfigProto.ScanFilterProto();
        // An empty name is skipped as well as a null one, leaving the proto field at its default.
        if (!TextUtils.isEmpty(scanFilter.deviceName)) {
            proto.deviceName = scanFilter.deviceName;
        }
        if (!TextUtils.isEmpty(scanFilter.deviceAddress)) {
            proto.deviceAddress = scanFilter.deviceAddress;
        }
        // Each nested part is converted only when set, so absent parts leave the proto's nested
        // fields at their defaults.
        if (scanFilter.manufacturerData != null) {
            proto.manufacturerData = manufacturerDataConverter.toProto(scanFilter.manufacturerData);
        }
        if (scanFilter.serviceData != null) {
            proto.serviceData = serviceDataConverter.toProto(scanFilter.serviceData);
        }
        if (scanFilter.serviceUuid != null) {
            proto.serviceUuid = serviceUuidConverter.toProto(scanFilter.serviceUuid);
        }
        return proto;
    }

    @Override
    @NonNull
    public ScanConfig.ScanFilter fromProto(@NonNull ReportProto.Collecting.ScanConfigProto.ScanFilterProto proto) {

        // Arguments follow the constructor's order of name, address, manufacturer data, service
        // data and service UUID; each empty string or null nested proto becomes null.
        return new ScanConfig.ScanFilter(
                TextUtils.isEmpty(proto.deviceName) ? null : proto.deviceName,
                TextUtils.isEmpty(proto.deviceAddress) ? null : proto.deviceAddress,
                proto.manufacturerData == null ? null : manufacturerDataConverter.fromProto(proto.manufacturerData),
                proto.serviceData == null ? null : serviceDataConverter.fromProto(proto.serviceData),
                proto.serviceUuid == null ? null : serviceUuidConverter.fromProto(proto.serviceUuid)
        );
    }

    /**
     * Test constructor; lets each nested converter be replaced.
     */
    @VisibleForTesting
    ScanFilterConverter(@NonNull ManufacturerDataConverter manufacturerDataConverter,
                        @NonNull ServiceDataConverter serviceDataConverter,
                        @NonNull ServiceUuidConverter serviceUuidConverter) {
        this.manufacturerDataConverter = manufacturerDataConverter;
        this.serviceDataConverter = serviceDataConverter;
        this.serviceUuidConverter = serviceUuidConverter;
    }
}
