/*
 * Converts a service UUID filter, a required UUID plus an optional mask, to and from proto. Each
 * ParcelUuid is turned into its string form and parsed back with ParcelUuid.fromString.
 */
package com.yandex.metrica.impl.core;

import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ServiceUuidConverter
        implements Converter<ScanConfig.ScanFilter.ServiceUuid,
                            ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceUuidProto> {

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        return toProto((ScanConfig.ScanFilter.ServiceUuid) object);
    }

    @NonNull
    public ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceUuidProto toProto(
            @NonNull final ScanConfig.ScanFilter.ServiceUuid serviceUuid) {
        final ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceUuidProto proto =
                new ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceUuidProto();
        // uuid is required because toString on null throws, while a missing mask just leaves the
        // proto field unset.
        proto.uuid = serviceUuid.uuid.toString();
        if (serviceUuid.uuidMask != null) {
            proto.uuidMask = serviceUuid.uuidMask.toString();
        }
        return proto;
    }

    @Override
    @NonNull
    public ScanConfig.ScanFilter.ServiceUuid fromProto(
            @NonNull ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceUuidProto proto) {
        // An empty or null mask string decodes to a null mask; a malformed uuid or mask string
        // makes ParcelUuid.fromString throw IllegalArgumentException.
        return new ScanConfig.ScanFilter.ServiceUuid(
                ParcelUuid.fromString(proto.uuid),
                TextUtils.isEmpty(proto.uuidMask) ? null : ParcelUuid.fromString(proto.uuidMask));
    }
}
