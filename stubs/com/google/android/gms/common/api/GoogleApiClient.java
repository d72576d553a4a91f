// Stand-in for Google Play services (a sign-in service): GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) { }
        public Builder addApi(Api<? extends Api.ApiOptions> api) { return this; }
        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) { return this; }
        public Builder addScope(Scope scope) { return this; }
        public GoogleApiClient build() { return new GoogleApiClient(); }
    }

    public void connect() { }
    public void disconnect() { }
    public boolean isConnected() { return false; }
}
