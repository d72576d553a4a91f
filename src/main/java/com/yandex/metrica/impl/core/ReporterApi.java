/*
 * Provides helper calls that either run directly on the caller thread or hand work to the
 * TaskExecutor. NonNullValidator instances check Context and event-name arguments on the caller
 * thread, before any task is queued. Identifier requests and event reports reach the
 * SessionRegistry's core or main reporter only inside queued tasks. Device, cellular, API-key,
 * package and location lookups run synchronously and return their result directly.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.metrica.IIdentifierCallback;
import com.yandex.metrica.InternalYandexMetricaConfig;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.impl.ac.IdentifierProvider;
import com.yandex.metrica.impl.interact.CellularNetworkInfo;
import com.yandex.metrica.impl.interact.DeviceInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class ReporterApi {

    @NonNull
    private final TaskExecutor executor;
    @NonNull
    private final SessionRegistry sessionRegistry;
    @NonNull
    private final ReporterSettings settings;
    @NonNull
    private final Validator<Context> contextValidator;
    @NonNull
    private final Validator<String> eventNameValidator;
    @NonNull
    private final LocationFactory locationFactory;

    public ReporterApi(@NonNull final TaskExecutor executor) {
        this(executor, new SessionRegistry());
    }

    public ReporterApi(@NonNull final TaskExecutor executor,
                       @NonNull final SessionRegistry sessionRegistry) {
        // Each ValidationRule is labelled with the argument it guards: one validator for contexts,
        // one for event names.
        this(executor,
                sessionRegistry,
                new ReporterSettings(sessionRegistry),
                new NonNullValidator(
                        new ValidationRule<>("Context")),
                new NonNullValidator(
                        new ValidationRule<>("Event name")),
                new LocationFactory()
        );
    }

    /**
     * Full constructor, so every collaborator, the LocationFactory included, can be replaced.
     */
    public ReporterApi(@NonNull final TaskExecutor executor,
                       @NonNull final SessionRegistry sessionRegistry,
                       @NonNull final ReporterSettings settings,
                       @NonNull final Validator<Context> contextValidator,
                       @NonNull final Validator<String> eventNameValidator,
                       @NonNull final LocationFactory locationFactory) {
        this.executor = executor;
        this.sessionRegistry = sessionRegistry;
        this.settings = settings;
        this.contextValidator = contextValidator;
        this.eventNameValidator = eventNameValidator;
        this.locationFactory = locationFactory;
    }

    @Deprecated
    public void requestIdentifiers(final IIdentifierCallback callback, @NonNull final List<String> keys) {
        executor.execute(new Task() {
            @Override
            public void runTask() throws Exception {
                // Without a core the task simply ends, and the callback is never invoked for that
                // request.
                if (sessionRegistry.hasCore()) {
                    sessionRegistry.getCore().requestIdentifiers(callback, keys);
                }
            }
        });
    }

    public void requestIdentifiers(@NonNull final Context context, @NonNull final IIdentifierCallback callback, @NonNull final List<String> keys) {
        // The context is validated on the caller thread. The task then reaches the core through
        // getCore(context) instead of checking hasCore as the deprecated overload does.
        contextValidator.validate(context);
        executor.execute(new Task() {
            @Override
            public void runTask() throws Exception {
                sessionRegistry.getCore(context).requestIdentifiers(callback, keys);
            }
        });
    }

    public boolean isStatisticsSending() {
        // Reads the registry directly on the caller thread, without queuing anything.
        return sessionRegistry.isStatisticsSending();
    }

    @Nullable
    public Future<String> getUuid() {
        // The identifier is computed on the worker thread. The caller blocks only if it calls get
        // on the returned Future.
        return executor.submit(new CallableTask<String>() {
            @Override
            public String compute() throws Exception {
                return IdentifierProvider.getInstance().getIdentifier();
            }
        });
    }

    @Nullable
    public Future<Boolean> getDeviceId() {
        // The Future carries IdentifierProvider's isIdentifierEnabled flag, computed on the worker
        // thread.
        return executor.submit(new CallableTask<Boolean>() {
            @Override
            public Boolean compute() throws Exception {
                return IdentifierProvider.getInstance().isIdentifierEnabled();
            }
        });
    }

    @NonNull
    public DeviceInfo getDeviceInfo(Context context) {
        contextValidator.validate(context);
        return DeviceInfo.getInstance(context);
    }

    @NonNull
    public String getCellularInfo(Context context) {
        contextValidator.validate(context);
        return new CellularNetworkInfo(context).getCelluralInfo();
    }

    @Nullable
    public Integer getSignalStrength(Context context) {
        contextValidator.validate(context);
        return CellularInfoUtils.getSignalStrength(context);
    }

    @Deprecated
    @Nullable
    public String getApiKey() {
        // Returns null when no core exists yet, while getApiKey(Context) goes through
        // getCore(context) instead.
        return sessionRegistry.hasCore() ? sessionRegistry.getCore().getApiKey() : null;
    }

    @Nullable
    public String getApiKey(@NonNull Context context) {
        contextValidator.validate(context);
        return sessionRegistry.getCore(context).getApiKey();
    }

    @Nullable
    public String getDeviceIdHash(@NonNull Context context) {
        contextValidator.validate(context);
        return sessionRegistry.getCore(context).getDeviceIdHash();
    }

    @NonNull
    public String getPackageName(@NonNull Context context) {
        contextValidator.validate(context);
        return context.getPackageName();
    }

    public void onEnabled(@NonNull Context context, @NonNull Object parameters) {
    }

    public void onDisabled(@NonNull Context context, @NonNull Object parameters) {
    }

    public void reportEventWithAttributes(final int eventTypeId,
                                          @NonNull final String name,
                                          @Nullable final String value,
                                          @Nullable final Map<String, String> attributes) {
        // Activation and the event name are both checked on the caller thread before queuing.
        // value and attributes may be null and pass unchanged to reportCustomEvent.
        settings.ensureActivated();
        eventNameValidator.validate(name);
        executor.execute(new Task() {
            @Override
            public void runTask() throws Exception {
                sessionRegistry.getMainReporter().reportCustomEvent(eventTypeId, name, value, attributes);
            }
        });
    }

    public void sendEventsBuffer2() {
        // Checks activation on the caller thread, then flushes the main reporter's buffer on the
        // worker thread.
        settings.ensureActivated();
        executor.execute(new Task() {
            @Override
            public void runTask() throws Exception {
                sessionRegistry.getMainReporter().sendEventsBuffer();
            }
        });
    }

    @NonNull
    public String sanitize(@Nullable final String value) {
        return StringSanitizer.sanitize(value);
    }

    @NonNull
    public String formatApiKey(int value) {
        return ApiKeyFormatter.format(value);
    }

    @NonNull
    public YandexMetricaConfig withApiKey(@NonNull final YandexMetricaConfig config,
                                          @NonNull final String apiKey) {
        // Wraps the single key in a one-element list, then builds on top of the given config
        // exactly as withApiKeys does.
        return InternalYandexMetricaConfig.newBuilder(config).withApiKeys(Collections.<String>singletonList(apiKey)).build();
    }

    @NonNull
    public YandexMetricaConfig withApiKeys(@NonNull final YandexMetricaConfig config,
                                           @NonNull final List<String> apiKeys) {
        return InternalYandexMetricaConfig.newBuilder(config).withApiKeys(apiKeys).build();
    }

    @Nullable
    public Location getLastKnownLocation(@NonNull final Context context) {
        contextValidator.validate(context);
        LocationManager locationManager;
        // Any Throwable from getSystemService is caught, and the manager becomes null, which the
        // factory's create accepts.
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        } catch (Throwable throwable) {
            locationManager = null;
        }
        // A new finder is built on every call, through the factory held in the field so a test can
        // supply its own.
        return locationFactory.create(context, locationManager).find();
    }

    /**
     * Assembles a LastKnownLocationFinder from the context, the possibly null manager and a
     * LocationProvider over a new LocationSource.
     */
    static class LocationFactory {

        public LastKnownLocationFinder create(@NonNull final Context context,
                                              @Nullable final LocationManager locationManager) {
            return new LastKnownLocationFinder(
                    context,
                    locationManager,
                    new LocationProvider(
                            new LocationSource()
                    )
            );
        }
    }
}
