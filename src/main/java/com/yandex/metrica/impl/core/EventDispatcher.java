/*
 * Runs Dispatchable work off the calling thread. Each dispatch call wraps the dispatchable, its
 * Bundle and an optional ResultCallback in a DispatchRunnable and queues it on a TaskExecutor. The
 * default constructor uses the executor provided by the ServiceLocator modules.
 */
package com.yandex.metrica.impl.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

public class EventDispatcher {

    /**
     * On success the callback is only handed to the dispatchable, which decides when to complete
     * it. If dispatch throws, run calls onComplete itself so a waiting caller is still released,
     * and the throwable goes no further.
     */
    public static class DispatchRunnable implements Runnable {

        @NonNull
        private final Dispatchable dispatchable;
        @Nullable
        private final Bundle bundle;
        @Nullable
        private final ResultCallback callback;

        public DispatchRunnable(@NonNull final Dispatchable dispatchable, @Nullable final Bundle bundle) {
            this(dispatchable, bundle, null);
        }

        public DispatchRunnable(@NonNull final Dispatchable dispatchable, @Nullable final Bundle bundle, @Nullable final ResultCallback callback) {
            this.dispatchable = dispatchable;
            this.bundle = bundle;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                dispatchable.dispatch(bundle, callback);
            } catch (Throwable throwable) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }
    }

    @NonNull
    private final TaskExecutor taskExecutor;

    public EventDispatcher() {
        this(ServiceLocator.getInstance().getModules().getTaskExecutor());
    }

    @VisibleForTesting
    EventDispatcher(@NonNull TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public void dispatch(@NonNull final Dispatchable dispatchable, @Nullable final Bundle bundle) {
        taskExecutor.execute(new DispatchRunnable(dispatchable, bundle));
    }

    public void dispatchWithCallback(@NonNull final Dispatchable dispatchable, @Nullable final Bundle bundle, @Nullable final ResultCallback callback) {
        taskExecutor.execute(new DispatchRunnable(dispatchable, bundle, callback));
    }

    /**
     * Exposes the executor so other code can queue work on the same executor that the dispatches
     * use.
     */
    @NonNull
    public TaskExecutor getExecutor() {
        return taskExecutor;
    }
}
