/*
 * Wraps a token value into a TokenProto and back; the untyped methods cast their argument and
 * delegate to the typed ones, throwing ClassCastException on any other type.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;

public class TokenConverter implements SimpleConverter {

    @Override
    @NonNull
    public Object fromProtoObject(@NonNull Object object) {
        return fromProto((ReportProto.Collecting.TokenProto) object);
    }

    @Override
    @NonNull
    public Object toProtoObject(@NonNull Object object) {
        return toProto((TokenData) object);
    }

    @NonNull
    public ReportProto.Collecting.TokenProto toProto(@NonNull TokenData tokenData) {
        final ReportProto.Collecting.TokenProto proto = new ReportProto.Collecting.TokenProto();
        // The value is assigned without a null check, so whatever TokenData holds, null included,
        // goes into the proto.
        proto.value = tokenData.value;
        return proto;
    }

    @NonNull
    public TokenData fromProto(@NonNull ReportProto.Collecting.TokenProto tokenProto) {
        return new TokenData(tokenProto.value);
    }
}
