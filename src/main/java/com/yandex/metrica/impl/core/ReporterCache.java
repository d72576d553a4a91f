/*
 * Keeps at most one reporter per API key in a concurrent map and builds new ones through the
 * abstract createReporter factory. Lookups read the map without a lock and lock it only on a miss.
 * They re-read under the lock before creating, so two threads asking for the same key get the same
 * instance. Each new reporter is initialized from the plain key or from a full ReporterConfig,
 * depending on which overload created it.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yandex.metrica.ReporterConfig;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ReporterCache<T extends ThreadedReporter> {

    @NonNull
    private ConcurrentHashMap<String, T> reporters;
    @NonNull
    private SessionRegistry registry;
    @NonNull
    private final TaskExecutor executor;

    protected ReporterCache(@NonNull final TaskExecutor executor) {
        this.reporters = new ConcurrentHashMap<String, T>();
        this.registry = new SessionRegistry();
        this.executor = executor;
    }

    /**
     * Reached only while holding the reporters lock, after the re-check found no entry. The
     * reporter is stored before the caller runs its init method.
     */
    private T createAndCache(@NonNull final Context context, @NonNull final String apiKey) {
        // Make sure the core gets created on the worker thread before the first reporter is used
        if (registry.peekCore() == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    registry.getCore(context);
                }
            });
        }
        T ThreadedReporter = createReporter(executor, context, apiKey);
        reporters.put(apiKey, ThreadedReporter);
        return ThreadedReporter;
    }

    public T getReporter(@NonNull final Context context,
                         @NonNull final String apiKey) {
        T threadedReporter = reporters.get(apiKey);
        if (threadedReporter == null) {
            // Both overloads lock the same map, so creation for a given key is serialized across
            // them.
            synchronized (reporters) {
                threadedReporter = reporters.get(apiKey);
                if (threadedReporter == null) {
                    threadedReporter = createAndCache(context, apiKey);
                    // Initialization runs only for a newly created reporter; a cached one is
                    // returned as is.
                    threadedReporter.initWithApiKey(apiKey);
                }
            }
        }
        return threadedReporter;
    }

    public T getReporter(@NonNull final Context context,
                         @NonNull final ReporterConfig config) {
        T threadedReporter = reporters.get(config.apiKey);
        if (threadedReporter == null) {
            synchronized (reporters) {
                threadedReporter = reporters.get(config.apiKey);
                if (threadedReporter == null) {
                    threadedReporter = createAndCache(context, config.apiKey);
                    // Runs only on creation, so a config given for a key that is already cached is
                    // not applied.
                    threadedReporter.initWithConfig(config);
                }
            }
        }
        return threadedReporter;
    }

    protected abstract T createReporter(@NonNull TaskExecutor executor,
                                        @NonNull Context context,
                                        @NonNull String apiKey);
}
