/*
 * Static helpers for push services that may run while the extension or its push context does not
 * exist. Each call looks the context up again, and logging falls back to native logging tagged
 * PUSH when no context is available.
 */
package ru.alterex.interns.service.push;

import android.support.annotation.Nullable;

import ru.alterex.interns.IMContext;
import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.InternsMobilePushContext;

/**
 * Помощник для работы с push.
 * При каждом действии получает свежий контекст
 */

class PushHelper {
    private PushHelper() {

    }

    public static void log(String message) {
        IMContext context = getContext();
        if (context == null) {
            IMContext.nativeLog(message, "PUSH");
        } else {
            context.log(message);
        }
    }

    @Nullable
    public static InternsMobilePushContext getContext() {
        InternsMobileExtension extension = InternsMobileExtension.getInstance();
        // Null when getInstance() gives no extension, so every caller must check the result before
        // use.
        return extension != null ? extension.push() : null;
    }
}
