// Stand-in for Google Play services (a sign-in service: one local user, no network):
// GoogleApiClient. connect, on the main looper, signs the local user in and calls onConnected once
// the user has agreed (ConnectionResult.agreed), and calls onConnectionFailed with
// SIGN_IN_REQUIRED before that.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        /**
         * This stub never calls this, since it has no service connection to lose.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks connectedListener;
        private final OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
            this.context = context;
            this.connectedListener = connectedListener;
            this.connectionFailedListener = connectionFailedListener;
        }

        /**
         * Both addApi overloads and addScope ignore their arguments in this stub and only return
         * the builder, unlike Play services, where the added APIs and scopes decide what the
         * client connects to.
         */
        public Builder addApi(Api<? extends Api.ApiOptions> api) { return this; }
        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) { return this; }
        public Builder addScope(Scope scope) { return this; }

        public GoogleApiClient build() {
            return new GoogleApiClient(context.getApplicationContext(), connectedListener, connectionFailedListener);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private volatile boolean connected;
    private boolean connecting;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            connecting = false;
            if (!ConnectionResult.agreed(context)) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                return;
            }
            connected = true;
            callbacks.onConnected(null);
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
