// Stand-in for the VK SDK (a sign-in service): VKAccessTokenTracker.
package com.vk.sdk;

public abstract class VKAccessTokenTracker {

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() { }
    public void stopTracking() { }
    public boolean isTracking() { return false; }
}
