/*
 * Static lookup from crash event type codes to a pair of labels: source (jvm or jni_native) and
 * kind (binder, intent or file). The table is filled once in the static initializer and is only
 * read afterwards.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.util.SparseArray;

public class CrashTypeInfo {

    private static SparseArray<CrashTypeInfo> types = new SparseArray<>();

    static {
        types.put(EventTypes.Type.EVENT_TYPE_EXCEPTION_UNHANDLED.getValue(),
                  new CrashTypeInfo("jvm", "binder"));
        types.put(EventTypes.Type.EVENT_TYPE_EXCEPTION_UNHANDLED_PROTOBUF.getValue(),
                  new CrashTypeInfo("jvm", "binder"));
        types.put(EventTypes.Type.EVENT_TYPE_EXCEPTION_UNHANDLED_FROM_INTENT.getValue(),
                  new CrashTypeInfo("jvm", "intent"));
        types.put(EventTypes.Type.EVENT_TYPE_EXCEPTION_UNHANDLED_FROM_FILE.getValue(),
                  new CrashTypeInfo("jvm", "file"));

        types.put(EventTypes.Type.EVENT_TYPE_PREV_SESSION_NATIVE_CRASH.getValue(),
                  new CrashTypeInfo("jni_native", "file"));
        types.put(EventTypes.Type.EVENT_TYPE_CURRENT_SESSION_NATIVE_CRASH.getValue(),
                  new CrashTypeInfo("jni_native", "file"));
    }

    private CrashTypeInfo(@NonNull String source, @NonNull String kind) {
        this.source = source;
        this.kind = kind;
    }

    /**
     * SparseArray.get returns null for a code that is not in the table, so callers get null for
     * every other event type.
     */
    public static CrashTypeInfo getByEventType(int eventType) {
        return types.get(eventType);
    }

    /**
     * jvm for the four unhandled-exception event types, jni_native for the two native-crash event
     * types.
     */
    @NonNull
    public final String source;

    /**
     * Origin of crash (where it came from)
     */
    @NonNull
    public final String kind;
}
