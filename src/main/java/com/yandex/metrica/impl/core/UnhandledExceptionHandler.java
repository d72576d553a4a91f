/*
 * Base for handlers that report only the exceptions their ThrowableMatcher accepts, after an
 * optional ThrowableTransformer step. Subclasses do the actual reporting in reportException.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class UnhandledExceptionHandler {

    public interface ThrowableMatcher {
        boolean matches(final Throwable throwable);
    }

    @Nullable
    private final com.yandex.metrica.ThrowableTransformer reporter;

    private final ThrowableMatcher matcher;

    UnhandledExceptionHandler(final ThrowableMatcher matcher, @Nullable final com.yandex.metrica.ThrowableTransformer reporter) {
        this.matcher = matcher;
        this.reporter = reporter;
    }

    public void handleException(@NonNull final ExceptionData exceptionData) {
        if (matcher.matches(exceptionData.getThrowable())) {
            Throwable throwable = exceptionData.getThrowable();
            // A transformer that returns null suppresses the report. A null throwable skips the
            // transformer but is still reported.
            if (reporter != null && throwable != null) {
                throwable = reporter.transform(throwable);
                if (throwable == null) {
                    return;
                }
            }
            // The new ExceptionData carries the possibly replaced throwable, with the original
            // tag, source and details.
            reportException(new ExceptionData(throwable, exceptionData.tag, exceptionData.source, exceptionData.details));
        }
    }

    abstract void reportException(@NonNull ExceptionData stacktrace);
}
