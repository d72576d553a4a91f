// Stand-in for the VK SDK (a sign-in service: one local user, no network): VKAccessTokenTracker.
package com.vk.sdk;

public abstract class VKAccessTokenTracker {

    private boolean tracking;

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        synchronized (VKAccessToken.trackers) { if (!tracking) VKAccessToken.trackers.add(this); }
        tracking = true;
    }

    public void stopTracking() {
        synchronized (VKAccessToken.trackers) { VKAccessToken.trackers.remove(this); }
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }
}
