/*
 * A process-wide singleton that keeps one ClientSession per API key value and a multi-map of
 * UpdateListeners per key. subscribe adds a listener and then finds or creates the session,
 * handing the given settings to it. Each session created here gets the shared dispatcher, which
 * delivers events to a copy of the listeners registered for its key. subscribe and listenersFor
 * touch the maps while holding the clients monitor.
 */
package com.yandex.metrica.impl.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class UpdateRegistry {
    private final MultiValueMap<String, UpdateListener> listeners = new MultiValueMap<String, UpdateListener>();
    private final HashMap<String, ClientSession> clients = new HashMap<String, ClientSession>();

    private final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public void dispatchEvent(@NonNull final String apiKey, @NonNull final ReportRequest request) {
            for (final UpdateListener listener : listenersFor(apiKey)) {
                listener.onEvent(request);
            }
        }

        @Override
        public void dispatchEvent(@NonNull final String apiKey, @NonNull UpdateEvent event,
                                  @Nullable ReportRequest request) {
            for (final UpdateListener listener : listenersFor(apiKey)) {
                listener.onEvent(event, request);
            }
        }

        // Copies the listeners under the lock, so the dispatch loops iterate outside it and a
        // subscribe made meanwhile cannot disturb them. An unknown key yields an empty list, which
        // makes the dispatch a no-op.
        @NonNull
        public List<UpdateListener> listenersFor(@NonNull final String apiKey) {
            synchronized (clients) {
                final Collection<UpdateListener> listeners = UpdateRegistry.this.listeners.get(apiKey);
                if (listeners == null) {
                    return new ArrayList<UpdateListener>();
                } else {
                    return new ArrayList<UpdateListener>(listeners);
                }
            }
        }
    };

    /**
     * Holder idiom: the singleton is built on the first getInstance() call, and class
     * initialization provides the locking.
     */
    private static final class InstanceHolder {
        static final UpdateRegistry instance = new UpdateRegistry();
    }

    public static final UpdateRegistry getInstance() {
        return InstanceHolder.instance;
    }

    @VisibleForTesting
    ClientSession obtainSession(@NonNull Context context,
                                @NonNull ApiKey apiKey,
                                @NonNull SdkSettings.Builder settings) {
        // An already existing session gets the new settings; a new one is created with them.
        boolean reinitializeRequired = true;

        // Check, lock, re-check. The unlocked get skips locking when a session already exists, and
        // the second get inside the block stops two callers from both creating a session for the
        // same key.
        ClientSession session = clients.get(apiKey.getValue());
        if (session == null) {
            synchronized (clients) {
                session = clients.get(apiKey.getValue());
                if (session == null) {
                    reinitializeRequired = false;
                    session = createSession(context, apiKey, settings);
                    clients.put(apiKey.getValue(), session);
                }
            }
        }

        // Example: the first subscribe for key K constructs the session with the settings; a
        // second subscribe for K reuses it and calls updateSettings here.
        if (reinitializeRequired) {
            session.updateSettings(settings);
        }

        return session;
    }

    @VisibleForTesting
    ClientSession createSession(@NonNull Context context, @NonNull ApiKey apiKey,
                                @NonNull SdkSettings.Builder settings) {
        return new ClientSession(context, apiKey.getValue(), settings, dispatcher);
    }

    @NonNull
    public ClientSession subscribe(@NonNull Context context, @NonNull ApiKey apiKey,
                                   @NonNull UpdateListener listener,
                                   @NonNull SdkSettings.Builder settings) {
        synchronized (clients) {
            // The listener is added first, under the same lock, so any dispatch that reads
            // listeners after this point already includes it.
            listeners.put(apiKey.getValue(), listener);
            return obtainSession(context, apiKey, settings);
        }
    }
}
