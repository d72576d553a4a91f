// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): AccessTokenTracker.
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        synchronized (AccessToken.trackers) { AccessToken.trackers.add(this); }
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        synchronized (AccessToken.trackers) { AccessToken.trackers.remove(this); }
    }
}
