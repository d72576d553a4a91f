// Stand-in for the VK SDK (a sign-in service: one local user, no network): VKRequest. Requests
// are answered from the state the stand-in holds: users.get gives the signed-in user; without a
// token, or for a method it doesn't know, the answer is the API's error form.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) { }
        public void onError(VKError error) { }
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) { }
    }

    public int attempts;
    private final String method;

    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
    }

    public void executeWithListener(final VKRequestListener listener) {
        final VKAccessToken token = VKAccessToken.currentToken();
        new Thread(() -> {
            final Object answer = answer(token);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (answer instanceof VKError) listener.onError((VKError) answer);
                else listener.onComplete(new VKResponse((String) answer));
            });
        }).start();
    }

    private Object answer(VKAccessToken token) {
        if (token == null) return apiError(5, "User authorization failed: no access_token passed.");
        try {
            if ("users.get".equals(method)) {
                JSONObject user = new JSONObject().put("id", Long.parseLong(token.userId)).put("name", "Local user " + token.userId);
                return new JSONObject().put("response", new JSONArray().put(user)).toString();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return apiError(3, "Unknown method passed");
    }

    private static VKError apiError(int code, String message) {
        VKError api = new VKError(code);
        api.errorMessage = message;
        VKError error = new VKError(VKError.VK_API_ERROR);
        error.apiError = api;
        error.errorMessage = message;
        return error;
    }
}
