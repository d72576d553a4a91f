// Stand-in for the VK SDK (a sign-in service: one local user, no network): VKAccessToken. The
// current token changes on login and logout; every change reaches the trackers.
package com.vk.sdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VKAccessToken {

    private static VKAccessToken current;
    static final List<VKAccessTokenTracker> trackers = new ArrayList<>();

    public String accessToken;
    public int expiresIn;
    public String userId;
    public String secret;
    public boolean httpsRequired;
    public long created;
    public String email;
    final Set<String> scope = new HashSet<>();

    public static VKAccessToken currentToken() {
        // In this stub the token stays null until VKSdk.customInitialize has loaded the kept one,
        // whereas the VK SDK loads it from its own preferences on the first call.
        return current;
    }

    static void setCurrent(VKAccessToken token) {
        VKAccessToken old = current;
        current = token;
        if (old == token) return;
        List<VKAccessTokenTracker> notified;
        synchronized (trackers) { notified = new ArrayList<>(trackers); }
        for (VKAccessTokenTracker tracker : notified) tracker.onVKAccessTokenChanged(old, token);
    }

    public boolean hasScope(String... scopes) {
        for (String s : scopes) if (!scope.contains(s)) return false;
        return true;
    }

    /** How the token is kept. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("access_token", accessToken).put("expires_in", expiresIn).put("user_id", userId)
                    .put("secret", secret).put("https_required", httpsRequired).put("created", created)
                    .put("email", email).put("scope", new JSONArray(scope)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static VKAccessToken fromString(String kept) {
        if (TextUtils.isEmpty(kept)) return null;
        try {
            JSONObject json = new JSONObject(kept);
            VKAccessToken token = new VKAccessToken();
            token.accessToken = json.getString("access_token");
            token.expiresIn = json.optInt("expires_in");
            token.userId = json.optString("user_id");
            token.secret = json.optString("secret", null);
            token.httpsRequired = json.optBoolean("https_required");
            token.created = json.optLong("created");
            token.email = json.optString("email", null);
            JSONArray scope = json.optJSONArray("scope");
            for (int i = 0; scope != null && i < scope.length(); i++) token.scope.add(scope.getString(i));
            return token;
        } catch (JSONException e) {
            return null;
        }
    }
}
