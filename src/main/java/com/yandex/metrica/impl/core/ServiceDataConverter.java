/*
 * Converts a scan filter's service data, a UUID with optional data and mask bytes, to and from
 * proto. The UUID is stored as its string form. On the way back, null or empty byte arrays become
 * null, so an empty array does not survive a round trip.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;

public class ServiceDataConverter
        implements Converter<ScanConfig.ScanFilter.ServiceData,
                            ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceDataProto> {

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        return toProto((ScanConfig.ScanFilter.ServiceData) object);
    }

    @NonNull
    public ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceDataProto toProto(
            @NonNull final ScanConfig.ScanFilter.ServiceData serviceData) {
        final ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceDataProto proto =
                new ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceDataProto();
        // toString() requires serviceDataUuid to be non-null; a null UUID throws
        // NullPointerException here.
        proto.serviceDataUuid = serviceData.serviceDataUuid.toString();
        // Byte arrays are copied only when non-null, so the proto keeps its defaults for missing
        // data or mask.
        if (serviceData.data != null) {
            proto.data = serviceData.data;
        }
        if (serviceData.dataMask != null) {
            proto.dataMask = serviceData.dataMask;
        }
        return proto;
    }

    @Override
    @NonNull
    public ScanConfig.ScanFilter.ServiceData fromProto(
            @NonNull ReportProto.Collecting.ScanConfigProto.ScanFilterProto.ServiceDataProto proto) {
        // The UUID string is handed to the constructor as stored; this method does not parse it.
        return new ScanConfig.ScanFilter.ServiceData(proto.serviceDataUuid,
                Utils.isNullOrEmpty(proto.data) ? null : proto.data,
                Utils.isNullOrEmpty(proto.dataMask) ? null : proto.dataMask);
    }
}
