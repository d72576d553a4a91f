/*
 * Converts a list of scan filters to a proto array and back by running ScanFilterConverter on each
 * element, keeping size and order. The no-argument constructor creates that element converter, and
 * tests can inject their own.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

public class ScanFilterListConverter
        implements ListConverter<ScanConfig.ScanFilter, ReportProto.Collecting.ScanConfigProto.ScanFilterProto> {

    @NonNull
    private final ScanFilterConverter scanFilterConverter;

    @Override
    @NonNull
    public Object convertToProtoObject(@NonNull Object object) {
        // Unchecked cast: the element type is not verified here, so a list holding other objects
        // fails only when an element is converted.
        return toProto((List<ScanConfig.ScanFilter>) object);
    }

    public ScanFilterListConverter() {
        this(new ScanFilterConverter());
    }

    @Override
    @NonNull
    public List<ScanConfig.ScanFilter> fromProto(@NonNull ReportProto.Collecting.ScanConfigProto.ScanFilterProto[] proto) {
        // The result is presized to the array length; an empty array gives an empty list.
        final List<ScanConfig.ScanFilter> scanFilters =
                new ArrayList<ScanConfig.ScanFilter>(proto.length);
        for (ReportProto.Collecting.ScanConfigProto.ScanFilterProto filterProto : proto) {
            scanFilters.add(scanFilterConverter.fromProto(filterProto));
        }
        return scanFilters;
    }

    @NonNull
    public ReportProto.Collecting.ScanConfigProto.ScanFilterProto[] toProto(@NonNull List<ScanConfig.ScanFilter> list) {
        final ReportProto.Collecting.ScanConfigProto.ScanFilterProto[] proto =
                new ReportProto.Collecting.ScanConfigProto.ScanFilterProto[list.size()];
        // Slot i of the proto array receives converted filter i. Because list.get(i) is called for
        // each index, a list without random access, such as LinkedList, makes this loop quadratic.
        for (int i = 0; i < list.size(); i++) {
            proto[i] = scanFilterConverter.toProto(list.get(i));
        }
        return proto;
    }

    @VisibleForTesting
    ScanFilterListConverter(@NonNull ScanFilterConverter scanFilterConverter) {
        this.scanFilterConverter = scanFilterConverter;
    }
}
