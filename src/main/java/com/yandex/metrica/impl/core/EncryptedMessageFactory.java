/*
 * Builds encryptors that first serialize one kind of proto state and then encrypt the bytes with
 * AES in CBC mode with PKCS5 padding. Each create method wraps a type-specific serializer and a
 * new AesCipher in an EncryptedMessageEncoder. All of them take the key and IV from the one
 * CipherKeyHelper held by the factory, so every encryptor from a factory uses the same key
 * material.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

public class EncryptedMessageFactory {

    /**
     * Source of the key and IV; getKey and getIv are called again on every create call, so each
     * encryptor takes whatever the helper returns at that moment.
     */
    private CipherKeyHelper cipherKeyStorage;

    /**
     * Production constructor; the helper is built from the given context, while tests can inject
     * one through the package-private constructor.
     */
    public EncryptedMessageFactory(@NonNull Context context) {
        this(new CipherKeyHelper(context));
    }

    @VisibleForTesting
    EncryptedMessageFactory(CipherKeyHelper cipherKeyStorage) {
        this.cipherKeyStorage = cipherKeyStorage;
    }

    /**
     * Reports use the generic ProtoMessageSerializer, while the other encryptors use a serializer
     * specific to their state type.
     */
    public MessageEncryptor<ReportProto.Collecting> createReportEncryptor() {
        return new EncryptedMessageEncoder<ReportProto.Collecting>(new ProtoMessageSerializer(),
                new AesCipher("AES/CBC/PKCS5Padding",
                        cipherKeyStorage.getKey(), cipherKeyStorage.getIv()));
    }

    @NonNull
    public MessageEncryptor<PermissionsStateProto.State> createPermissionsStateEncryptor() {
        return new EncryptedMessageEncoder<PermissionsStateProto.State>(new PermissionsStateSerializer(),
                new AesCipher("AES/CBC/PKCS5Padding",
                        cipherKeyStorage.getKey(),
                        cipherKeyStorage.getIv()));
    }

    @NonNull
    public MessageEncryptor<PreloadInfoProto.State> createPreloadInfoEncryptor() {
        return new EncryptedMessageEncoder<PreloadInfoProto.State>(new PreloadInfoSerializer(),
                new AesCipher("AES/CBC/PKCS5Padding",
                        cipherKeyStorage.getKey(), cipherKeyStorage.getIv()));
    }

    @NonNull
    public MessageEncryptor<ClidsInfoProto.State> createClidsInfoEncryptor() {
        return new EncryptedMessageEncoder<ClidsInfoProto.State>(new ClidsInfoSerializer(),
                new AesCipher("AES/CBC/PKCS5Padding",
                        cipherKeyStorage.getKey(),
                        cipherKeyStorage.getIv()));
    }

    public MessageEncryptor<ReferrerInfoProto.State> createReferrerInfoEncryptor() {
        return new EncryptedMessageEncoder<ReferrerInfoProto.State>(new ReferrerInfoSerializer(),
                new AesCipher("AES/CBC/PKCS5Padding",
                        cipherKeyStorage.getKey(),
                        cipherKeyStorage.getIv()));
    }

}
