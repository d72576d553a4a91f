// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): GraphRequest.
// It answers from the state it holds: with a token, "me" gives the signed-in user's id and name
// and "me/permissions" its permissions; anything else, or no token, is a FacebookRequestError.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    /**
     * The parameters, httpMethod and version arguments are ignored, unlike the SDK, which sends
     * them with the request, so a fields parameter does not change what "me" returns.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback, String version) {
        this.accessToken = accessToken;
        this.graphPath = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
        this.callback = callback;
    }

    public void executeAsync() {
        new Thread(() -> {
            GraphResponse response = execute();
            new Handler(Looper.getMainLooper()).post(() -> { if (callback != null) callback.onCompleted(response); });
        }).start();
    }

    private GraphResponse execute() {
        if (accessToken == null)
            return new GraphResponse(null, new FacebookRequestError(104, "An access token is required to request this resource."));
        try {
            if (graphPath.equals("me") || graphPath.equals(accessToken.getUserId())) {
                return new GraphResponse(new JSONObject().put("id", accessToken.getUserId())
                        .put("name", LocalUser.name(accessToken.getUserId())).toString(), null);
            }
            if (graphPath.equals("me/permissions")) {
                JSONArray data = new JSONArray();
                for (String permission : accessToken.getPermissions())
                    data.put(new JSONObject().put("permission", permission).put("status", "granted"));
                for (String permission : accessToken.getDeclinedPermissions())
                    data.put(new JSONObject().put("permission", permission).put("status", "declined"));
                return new GraphResponse(new JSONObject().put("data", data).toString(), null);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        return new GraphResponse(null, new FacebookRequestError(2500, "Unknown path components: /" + graphPath));
    }
}
