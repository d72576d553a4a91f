/*
 * Most calls pass through four steps: a check through ReporterSettings, a record in
 * ReporterStorage, a notice to the inherited apiCallListener, and a Runnable queued on the shared
 * TaskExecutor. That Runnable repeats the call on the session registry or its main reporter on the
 * worker thread. The caller returns once the task is queued, and final locals carry the arguments
 * to the worker. activate is the one method that calls markActivated on the registry. Per-key
 * reporters come from a ReporterCache whose factory wraps each new DefaultReporter in a
 * ThreadedReporter.
 */
package com.yandex.metrica.impl.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.yandex.metrica.AppMetricaDeviceIDListener;
import com.yandex.metrica.DeferredDeeplinkParametersListener;
import com.yandex.metrica.IReporter;
import com.yandex.metrica.InternalReporterConfig;
import com.yandex.metrica.InternalYandexMetricaConfig;
import com.yandex.metrica.MetricaActivator;
import com.yandex.metrica.ReporterConfig;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.UserProfile;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainReporter extends BaseReporterFacade<ThreadedReporter<DefaultReporter>> {

    /**
     * Sees each public call on the caller thread before the listener or the worker does. For
     * activate and activateReporter it receives the caller's original config rather than the
     * converted one.
     */
    private final ReporterStorage storage;
    /**
     * Turns public configs into their internal form. activate and activateReporter pass only the
     * converted result to the listener, the registry and the cache.
     */
    private final ConfigConverter configConverter;

    /**
     * Builds the production wiring around a fresh SessionRegistry and a ReporterCache. On each
     * cache miss for an API key, that cache's factory method wraps a new DefaultReporter in a
     * ThreadedReporter.
     */
    public MainReporter(@NonNull final TaskExecutor executor) {
        this(new SessionRegistry(),
                executor,
                new ReporterCache<ThreadedReporter<DefaultReporter>>(executor) {
                    @Override
                    protected ThreadedReporter<DefaultReporter> createReporter(
                            @NonNull TaskExecutor executor,
                            @NonNull Context context,
                            @NonNull String apiKey) {
                        return new ThreadedReporter<DefaultReporter>(executor,
                                context, apiKey,
                                new DefaultReporter());
                    }
                },
                new ReporterStorage(),
                new ConfigConverter());
    }

    /**
     * ReporterSettings and MetricaActivator are built on the same SessionRegistry the facade
     * receives, so all three share one registry instance.
     */
    private MainReporter(@NonNull SessionRegistry sessionRegistry,
                         @NonNull TaskExecutor executor,
                         @NonNull ReporterCache<ThreadedReporter<DefaultReporter>> reporterCache,
                         @NonNull final ReporterStorage storage,
                         @NonNull ConfigConverter configConverter) {
        this(sessionRegistry, executor, reporterCache, storage, configConverter,
                new ReporterSettings(sessionRegistry),
                new MetricaActivator(sessionRegistry));
    }

    /**
     * Takes every collaborator from the caller so tests can substitute each one. The superclass
     * keeps the registry, executor, cache, settings and activator, and this class keeps only
     * storage and the converter.
     */
    @VisibleForTesting
    MainReporter(@NonNull SessionRegistry sessionRegistry,
                 @NonNull TaskExecutor executor,
                 @NonNull ReporterCache<ThreadedReporter<DefaultReporter>> reporterCache,
                 @NonNull final ReporterStorage storage,
                 @NonNull ConfigConverter configConverter,
                 @NonNull ReporterSettings reporterSettings,
                 @NonNull MetricaActivator activator) {
        super(sessionRegistry, executor, reporterCache, reporterSettings, activator);
        this.configConverter = configConverter;
        this.storage = storage;
    }

    public void activate(@NonNull final Context context,
                         @NonNull YandexMetricaConfig config) {
        storage.activate(context, config);
        // The converted config goes to the listener and, wrapped again as
        // InternalYandexMetricaConfig, to the registry. Storage has already seen the original.
        final YandexMetricaConfig converted = configConverter.convert(InternalYandexMetricaConfig.from(config));
        apiCallListener.activate(context, converted);
        // Registry activation runs on the worker thread, so the task holds the context and
        // converted config until it runs.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().activate(context, InternalYandexMetricaConfig.from(converted));
            }
        });
        // Runs on the caller thread right after the task is queued and does not wait for it. The
        // registry is therefore marked activated before its own activate has necessarily run on
        // the worker.
        getSessionRegistry().markActivated();
    }

    public void sendEventsBuffer() {
        // Checked before anything is recorded, so if it throws, neither storage, the listener nor
        // the worker sees the call. Every method below that calls ensureActivated calls it first.
        getReporterSettings().ensureActivated();
        storage.sendEventsBuffer();
        apiCallListener.sendEventsBuffer();
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The main reporter is looked up inside the task, on the worker thread, not when
                // the caller makes the call.
                getSessionRegistry().getMainReporter().sendEventsBuffer();
            }
        });
    }

    /**
     * A null activity is allowed and is passed unchanged to storage, the listener and the main
     * reporter.
     */
    public void resumeSession(@Nullable final Activity activity) {
        getReporterSettings().ensureActivated();
        storage.resumeSession();
        apiCallListener.resumeSession(activity);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().resumeSession(activity);
            }
        });
    }

    public void pauseSession(@Nullable final Activity activity) {
        getReporterSettings().ensureActivated();
        storage.pauseSession();
        apiCallListener.pauseSession(activity);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().pauseSession(activity);
            }
        });
    }

    public void enableActivityAutoTracking(@NonNull final Application application) {
        getReporterSettings().ensureActivated();
        storage.enableActivityAutoTracking(application);
        apiCallListener.enableActivityAutoTracking(application);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the other forwards, this one also hands the shared executor to the main
                // reporter along with the application.
                getSessionRegistry().getMainReporter().enableActivityAutoTracking(application, getExecutor());
            }
        });
    }


    public void reportEvent(@NonNull final String eventName) {
        getReporterSettings().ensureActivated();
        storage.reportEvent(eventName);
        apiCallListener.reportEvent(eventName);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportEvent(eventName);
            }
        });
    }


    public void reportEvent(@NonNull final String eventName,
                            @Nullable final String value) {
        getReporterSettings().ensureActivated();
        storage.reportEvent(eventName, value);
        apiCallListener.reportEvent(eventName, value);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportEvent(eventName, value);
            }
        });
    }

    public void reportEvent(@NonNull final String eventName,
                            @Nullable final Map<String, Object> attributes) {
        getReporterSettings().ensureActivated();
        storage.reportEvent(eventName, attributes);
        apiCallListener.reportEvent(eventName, attributes);
        // The caller's map is copied now, on the caller thread, because the task reads it later
        // and the caller may change the map in between. Storage and the listener still get the
        // original map.
        final List<Map.Entry<String, Object>> entries =
                attributes == null ? null : copyEntries(attributes);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Rebuilding into a LinkedHashMap keeps the order in which the caller's map
                // iterated. For example, a LinkedHashMap {price=5, qty=2} arrives with price
                // before qty. A null attributes map reaches the main reporter as an empty map, not
                // as null.
                LinkedHashMap<String, Object> linkedAttributes = new LinkedHashMap<String, Object>();
                if (entries != null) {
                    for (Map.Entry<String, Object> entry : entries) {
                        linkedAttributes.put(entry.getKey(), entry.getValue());
                    }
                }
                getSessionRegistry().getMainReporter().reportEvent(eventName, linkedAttributes);
            }
        });
    }

    public void reportError(@NonNull final String message,
                            @Nullable final Throwable throwable) {
        getReporterSettings().ensureActivated();
        storage.reportError(message, throwable);
        apiCallListener.reportError(message, throwable);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportError(message, throwable);
            }
        });
    }

    public void reportUnhandledException(@NonNull final Throwable exception) {
        getReporterSettings().ensureActivated();
        storage.reportUnhandledException(exception);
        apiCallListener.reportUnhandledException(exception);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportUnhandledException(exception);
            }
        });
    }

    public void reportAppOpen(@NonNull final String key) {
        getReporterSettings().ensureActivated();
        storage.reportAppOpen(key);
        apiCallListener.reportAppOpen(key);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportAppOpen(key);
            }
        });
    }

    public void reportAppOpen(@NonNull final Activity activity) {
        getReporterSettings().ensureActivated();
        storage.reportAppOpen(activity);
        apiCallListener.reportAppOpen(activity);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportAppOpen(activity);
            }
        });
    }

    public void reportReferralUrl(@NonNull final String key) {
        getReporterSettings().ensureActivated();
        storage.reportReferralUrl(key);
        apiCallListener.reportReferralUrl(key);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportReferralUrl(key);
            }
        });
    }

    /**
     * Records in storage and forwards to the worker, but sends nothing to apiCallListener, unlike
     * the other reporting calls.
     */
    @Deprecated
    public void setInstallReferrer(@NonNull final String key) {
        getReporterSettings().ensureActivated();
        storage.setInstallReferrer(key);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().setInstallReferrer(key);
            }
        });
    }

    /**
     * This method, both setLocationTracking overloads and setStatisticsSending skip
     * ensureActivated. They act on the session registry itself rather than on its main reporter.
     */
    public void setLocation(@Nullable final Location location) {
        storage.setLocation(location);
        apiCallListener.setLocation(location);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().setLocation(location);
            }
        });
    }

    public void setLocationTracking(final boolean enabled) {
        storage.setLocationTracking(enabled);
        apiCallListener.setLocationTracking(enabled);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().setLocationTracking(enabled);
            }
        });
    }

    public void setLocationTracking(@NonNull final Context context,
                                    final boolean enabled) {
        storage.setLocationTracking(context, enabled);
        apiCallListener.setLocationTracking(context, enabled);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().setLocationTracking(context, enabled);
            }
        });
    }

    public void setStatisticsSending(@NonNull final Context context,
                                     final boolean enabled) {
        storage.setStatisticsSending(context, enabled);
        apiCallListener.setStatisticsSending(context, enabled);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().setStatisticsSending(context, enabled);
            }
        });
    }

    public void setUserProfileID(@Nullable final String profileId) {
        getReporterSettings().ensureActivated();
        storage.setUserProfileID(profileId);
        apiCallListener.setUserProfileID(profileId);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().setUserProfileID(profileId);
            }
        });
    }

    public void reportUserProfile(@NonNull final UserProfile userProfile) {
        getReporterSettings().ensureActivated();
        storage.reportUserProfile(userProfile);
        apiCallListener.reportUserProfile(userProfile);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportUserProfile(userProfile);
            }
        });
    }

    public void reportRevenue(@NonNull final Revenue revenue) {
        getReporterSettings().ensureActivated();
        storage.reportRevenue(revenue);
        apiCallListener.reportRevenue(revenue);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSessionRegistry().getMainReporter().reportRevenue(revenue);
            }
        });
    }

    public void requestDeferredDeeplinkParameters(@NonNull final DeferredDeeplinkParametersListener listener) {
        getReporterSettings().ensureActivated();
        storage.requestDeferredDeeplinkParameters(listener);
        apiCallListener.requestDeferredDeeplinkParameters(listener);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Goes to the registry's core through peekCore rather than to the main reporter.
                // The task holds the listener until the worker runs it.
                getSessionRegistry().peekCore().requestDeferredDeeplinkParameters(listener);
            }
        });
    }

    public void requestAppMetricaDeviceID(@NonNull final AppMetricaDeviceIDListener listener) {
        getReporterSettings().ensureActivated();
        storage.requestAppMetricaDeviceID(listener);
        apiCallListener.requestAppMetricaDeviceID(listener);
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same core route as the deferred deeplink request above.
                getSessionRegistry().peekCore().requestAppMetricaDeviceID(listener);
            }
        });
    }

    @NonNull
    public IReporter getReporter(@NonNull Context context, @NonNull String apiKey) {
        // Records the lookup, then returns the cached reporter for apiKey, which the cache creates
        // on the first request. No activation check is made here.
        storage.getReporter(context, apiKey);
        return getReporterCache().getReporter(context, apiKey);
    }

    public void activateReporter(@NonNull final Context context, @NonNull ReporterConfig config) {
        storage.activateReporter(context, config);
        // Only the converted config reaches the listener and the cache.
        InternalReporterConfig converted = configConverter.convert(InternalReporterConfig.from(config));
        apiCallListener.activateReporter(context, converted);
        // The returned reporter is discarded. The cache applies a config only when it creates the
        // reporter for this key, so a key already fetched through getReporter keeps its plain
        // API-key setup.
        getReporterCache().getReporter(context, converted);
    }

    // Copies the entries so that later changes to the caller's map do not reach the worker thread
    @NonNull
    private <K, V> List<Map.Entry<K, V>> copyEntries(@NonNull Map<K, V> map) {
        // SimpleEntry copies only the key and value references, so mutable values are still shared
        // with the caller. The list is sized to map.size() and keeps the map's iteration order.
        List<Map.Entry<K, V>> list = new ArrayList<Map.Entry<K, V>>(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            list.add(new AbstractMap.SimpleEntry<K, V>(entry));
        }
        return list;
    }
}
