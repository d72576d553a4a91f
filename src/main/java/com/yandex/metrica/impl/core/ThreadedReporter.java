/*
 * Implements IReporter as a two-step relay. Each call first goes to the wrapped DefaultReporter on
 * the caller thread. A Runnable is then queued on the TaskExecutor to repeat the same call on the
 * InternalReporter obtained from the session registry's core. That internal reporter is looked up
 * again inside every task, using a config built from the API key alone. initWithApiKey and
 * initWithConfig queue activation of the reporter in the core, and ReporterCache calls one of them
 * right after creating an instance.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;

import com.yandex.metrica.IReporter;
import com.yandex.metrica.InternalReporter;
import com.yandex.metrica.InternalReporterConfig;
import com.yandex.metrica.ReporterConfig;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.profile.UserProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThreadedReporter<B extends DefaultReporter> implements IReporter {

    @NonNull
    final TaskExecutor executor;
    @NonNull
    private final Context context;
    /**
     * Holds only the API key given at construction. Because it is the lookup key for getReporter,
     * a richer config passed to initWithConfig reaches activateReporter and not this lookup.
     */
    @NonNull
    private final InternalReporterConfig reporterConfig;
    /**
     * Receives every call synchronously, before the worker copy of that call is queued.
     */
    @NonNull
    final B reporter;
    @NonNull
    private final SessionRegistry registry;
    @NonNull
    final ConfigConverter configConverter;

    /**
     * Creates a SessionRegistry of its own rather than taking one from the caller.
     */
    ThreadedReporter(@NonNull final TaskExecutor executor,
                     @NonNull final Context context,
                     @NonNull final String apiKey,
                     @NonNull final B reporter) {
        this(executor, context, apiKey, reporter, new SessionRegistry(), new ConfigConverter());
    }

    @VisibleForTesting
    ThreadedReporter(@NonNull final TaskExecutor executor,
                     @NonNull final Context context,
                     @NonNull final String apiKey,
                     @NonNull final B reporter,
                     @NonNull final SessionRegistry registry,
                     @NonNull final ConfigConverter configConverter) {
        this.executor = executor;
        this.context = context;
        this.reporterConfig = InternalReporterConfig.newBuilder(apiKey).build();
        this.reporter = reporter;
        this.registry = registry;
        this.configConverter = configConverter;
    }

    @WorkerThread
    final InternalReporter getReporter() {
        // Not cached: each task asks the core again, and getCore(context) is reached only on the
        // worker thread.
        return registry.getCore(context).getReporter(reporterConfig);
    }

    public void initWithApiKey(@NonNull final String apiKey) {
        // Only queues the activation and returns before the core has activated the reporter.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                applyConfig(InternalReporterConfig.newBuilder(apiKey).build());
            }
        });
    }

    public void initWithConfig(@NonNull final ReporterConfig config) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Both the conversion and the activation run on the worker thread, so the caller's
                // ReporterConfig is read only then.
                applyConfig(configConverter.convert(InternalReporterConfig.from(config)));
            }
        });
    }

    @WorkerThread
    protected void applyConfig(final @NonNull InternalReporterConfig config) {
        // Both init methods end here, and the method is protected so a subclass can change how a
        // config is applied.
        registry.getCore(context).activateReporter(config);
    }

    @Override
    public void reportEvent(@NonNull final String eventName) {
        // The wrapped reporter sees the call first. If it throws, nothing is queued for the
        // worker.
        reporter.reportEvent(eventName);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().reportEvent(eventName);
            }
        });
    }

    @Override
    public void reportEvent(@NonNull final String eventName, @Nullable final String value) {
        reporter.reportEvent(eventName, value);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().reportEvent(eventName, value);
            }
        });
    }

    @Override
    public void reportEvent(@NonNull final String eventName,
                            @Nullable final Map<String, Object> attributes) {
        reporter.reportEvent(eventName, attributes);
        // The entry set is copied into a list on the caller thread. The worker rebuilds an
        // insertion-ordered map from that list, and a null map arrives there as an empty one.
        final List<Map.Entry<String, Object>> entries =
                attributes == null ? null : new ArrayList<Map.Entry<String, Object>>(attributes.entrySet());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> linkedAttributes = new LinkedHashMap<String, Object>();
                if (entries != null) {
                    for (Map.Entry<String, Object> entry : entries) {
                        linkedAttributes.put(entry.getKey(), entry.getValue());
                    }
                }
                getReporter().reportEvent(eventName, linkedAttributes);
            }
        });
    }

    @Override
    public void reportError(@NonNull final String message,
                            @Nullable final Throwable throwable) {
        reporter.reportError(message, throwable);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().reportError(message, throwable);
            }
        });
    }

    @Override
    public void reportUnhandledException(@NonNull final Throwable exception) {
        reporter.reportUnhandledException(exception);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().reportUnhandledException(exception);
            }
        });
    }

    @Override
    public void resumeSession() {
        reporter.resumeSession();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().resumeSession();
            }
        });
    }

    @Override
    public void pauseSession() {
        reporter.pauseSession();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().pauseSession();
            }
        });
    }

    @Override
    public void setUserProfileID(@Nullable final String profileId) {
        reporter.setUserProfileID(profileId);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().setUserProfileID(profileId);
            }
        });
    }

    @Override
    public void reportUserProfile(@NonNull final UserProfile profile) {
        reporter.reportUserProfile(profile);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().reportUserProfile(profile);
            }
        });
    }

    @Override
    public void reportRevenue(@NonNull final Revenue revenue) {
        reporter.reportRevenue(revenue);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().reportRevenue(revenue);
            }
        });
    }

    @Override
    public void setStatisticsSending(final boolean enabled) {
        reporter.setStatisticsSending(enabled);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Goes to this key's internal reporter, whereas the facade's setStatisticsSending
                // goes to the session registry.
                getReporter().setStatisticsSending(enabled);
            }
        });
    }

    @Override
    public void sendEventsBuffer() {
        reporter.sendEventsBuffer();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getReporter().sendEventsBuffer();
            }
        });
    }
}
