/*
 * Turns location and state records into encrypted strings and back. Encoding maps the record to a
 * string with PayloadMapper, then encrypts it through CipherUtils using the stored Context.
 * Decoding decrypts first, then maps the text with the caller's timestamp. A null from either step
 * makes the whole call return null.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;

public class EncryptedPayloadCoder {

    @NonNull
    private Context context;

    public EncryptedPayloadCoder(@NonNull final Context context) {
        this.context = context;
    }

    @Nullable
    public String encodeLocation(@NonNull LocationData location) {
        final String source = PayloadMapper.locationToString(location);
        String res = null;
        if (null != source) {
            res = encrypt(source);
        }
        return res;
    }

    @Nullable
    public LocationData decodeLocation(long timestamp, @NonNull String source) {
        final String dec = decrypt(source);
        LocationData res = null;
        if (null != dec) {
            res = PayloadMapper.stringToLocation(timestamp, dec);
        }
        return res;
    }

    @Nullable
    public String encodeState(@NonNull StateData state) {
        final String source = PayloadMapper.stateToString(state);
        String res = null;
        if (null != source) {
            res = encrypt(source);
        }
        return res;
    }

    @Nullable
    public StateData decodeState(long timestamp, @NonNull String source) {
        final String dec = decrypt(source);
        StateData res = null;
        if (null != dec) {
            res = PayloadMapper.stringToState(timestamp, dec);
        }
        return res;
    }

    @Nullable
    public String encrypt(@NonNull String source) {
        String res = null;
        try {
            res = CipherUtils.encrypt(context, source);
        } catch (UnsupportedEncodingException e) {
        }
        return res;
    }

    @Nullable
    public String decrypt(@NonNull String source) {
        String res = null;
        try {
            res =  CipherUtils.decrypt(context, source);
        } catch (UnsupportedEncodingException e) {
        }
        return res;
    }
}
