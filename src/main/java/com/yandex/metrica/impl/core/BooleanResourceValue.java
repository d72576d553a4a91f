/*
 * Reads a named boolean resource. The "bool" resource type is passed to ResourceValue, and
 * getValue turns a resolved id into a value through readBoolean.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BooleanResourceValue extends ResourceValue {

    @Override
    @Nullable
    protected Object getValue(int resId) {
        return readBoolean(resId);
    }

    public BooleanResourceValue(@NonNull final Context context, @NonNull final String name) {
        super(context, name, "bool");
    }

    @Nullable
    protected Boolean readBoolean(int resId) {
        // Resources.getBoolean throws Resources.NotFoundException when the id does not exist.
        return context.getResources().getBoolean(resId);
    }
}
