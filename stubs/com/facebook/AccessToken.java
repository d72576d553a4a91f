// Stand-in for the Facebook SDK (a sign-in service): AccessToken.
package com.facebook;

import java.util.Date;
import java.util.Set;

public final class AccessToken {

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getApplicationId() { return null; }
    public String getToken() { return null; }
    public String getUserId() { return null; }
    public Set<String> getPermissions() { return null; }
    public Set<String> getDeclinedPermissions() { return null; }
    public Date getExpires() { return null; }
    public Date getLastRefresh() { return null; }
}
