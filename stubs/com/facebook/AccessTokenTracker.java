// Stand-in for the Facebook SDK (a sign-in service): AccessTokenTracker.
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
