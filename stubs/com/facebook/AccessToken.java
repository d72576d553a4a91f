// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): AccessToken.
// The current token changes on sign-in and sign-out; every change reaches the trackers.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken {

    /**
     * The current token lives only in this static field, so it is gone after the process restarts,
     * unlike the SDK, which caches the current token and restores it.
     */
    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final Date expires;
    private final Date lastRefresh;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, Date expires, Date lastRefresh) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        // A null permissions or declinedPermissions collection throws here; the SDK treats null as
        // an empty set.
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        this.expires = expires;
        this.lastRefresh = lastRefresh;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old == token) return;
        List<AccessTokenTracker> notified;
        synchronized (trackers) { notified = new ArrayList<>(trackers); }
        // Trackers are called at once on the caller's thread, not later through the SDK's
        // broadcast.
        for (AccessTokenTracker tracker : notified) tracker.onCurrentAccessTokenChanged(old, token);
    }

    public String getApplicationId() { return applicationId; }
    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public Set<String> getPermissions() { return permissions; }
    public Set<String> getDeclinedPermissions() { return declinedPermissions; }
    public Date getExpires() { return expires; }
    public Date getLastRefresh() { return lastRefresh; }
}
