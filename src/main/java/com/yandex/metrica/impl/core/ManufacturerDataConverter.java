/*
 * Converts a scan filter's manufacturer data between the domain object and its proto form, field
 * by field. Null byte arrays are skipped on the way out. On the way back, null or empty arrays
 * become null, so an empty array does not survive a round trip.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;

public class ManufacturerDataConverter
        implements Converter<ScanConfig.ScanFilter.ManufacturerData,
                            ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ManufacturerDataProto>
{

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        // Untyped entry point; any argument that is not ManufacturerData fails with
        // ClassCastException.
        return toProto((ScanConfig.ScanFilter.ManufacturerData) object);
    }

    @NonNull
    public ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ManufacturerDataProto toProto(
            @NonNull final ScanConfig.ScanFilter.ManufacturerData manufacturerData) {
        final ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ManufacturerDataProto proto =
                new ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ManufacturerDataProto();
        proto.manufacturerId = manufacturerData.manufacturerId;
        // Copied only when non-null, so the proto field keeps its constructor default instead of
        // being overwritten with null.
        if (manufacturerData.data != null) {
            proto.data = manufacturerData.data;
        }
        if (manufacturerData.dataMask != null) {
            proto.dataMask = manufacturerData.dataMask;
        }
        return proto;
    }

    @Override
    @NonNull
    public ScanConfig.ScanFilter.ManufacturerData fromProto(
            @NonNull ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ManufacturerDataProto proto) {
        return new ScanConfig.ScanFilter.ManufacturerData(proto.manufacturerId,
                Utils.isNullOrEmpty(proto.data) ? null : proto.data,
                Utils.isNullOrEmpty(proto.dataMask) ? null : proto.dataMask);
    }
}
