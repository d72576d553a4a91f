// Stand-in for the OK SDK (a sign-in service: one local user, no network): Odnoklassniki.
// Sign-in and the invite, suggest and posting dialogs open the stand-ins' screen for a result;
// the tokens are kept in the app's preferences; API requests are answered from that state.
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import ru.ok.android.sdk.util.OkAuthType;
import standin.ConsentActivity;

public class Odnoklassniki {

    static final int OK_AUTH_REQUEST_CODE = 22890;
    static final int OK_INVITE_REQUEST_CODE = 22891;
    static final int OK_SUGGEST_REQUEST_CODE = 22892;
    static final int OK_POSTING_REQUEST_CODE = 22893;
    private static final String PREFS = "stand-in.ok";
    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_SESSION_SECRET_KEY = "session_secret_key";
    static final String KEY_SDK_TOKEN = "sdk_token";
    private static final String KEY_USER_ID = "uid";
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 60 * 60;

    final Context mContext;
    private final String mAppId;
    String mSdkToken;

    private Odnoklassniki(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mSdkToken = prefs(mContext).getString(KEY_SDK_TOKEN, null);
    }

    /**
     * This stub ignores appKey, whereas the OK SDK keeps it to sign API requests.
     */
    public static Odnoklassniki createInstance(Context context, String appId, String appKey) {
        return new Odnoklassniki(context, appId);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String userId() {
        SharedPreferences prefs = prefs(mContext);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = String.valueOf(500000000000L + (long) (new Random().nextDouble() * 99999999999L));
            prefs.edit().putString(KEY_USER_ID, id).commit();
        }
        return id;
    }

    /**
     * This stub ignores redirectUri, whereas the OK SDK uses it as the OAuth redirect address.
     */
    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) {
        activity.startActivityForResult(ConsentActivity.ask(activity, "Sign in to OK app " + mAppId + " (" + authType
                + ") with scopes " + TextUtils.join(", ", scopes) + "?", "Sign in"), OK_AUTH_REQUEST_CODE);
    }

    public boolean isActivityRequestOAuth(int requestCode) {
        return requestCode == OK_AUTH_REQUEST_CODE;
    }

    public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        if (!isActivityRequestOAuth(requestCode)) return false;
        if (resultCode != Activity.RESULT_OK) {
            listener.onError("Authorization was canceled");
            return true;
        }
        // Both tokens are random values made on the device rather than issued by the OK server.
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String secretKey = UUID.randomUUID().toString().replace("-", "");
        prefs(mContext).edit().putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_SESSION_SECRET_KEY, secretKey).commit();
        listener.onSuccess(json(KEY_ACCESS_TOKEN, accessToken, KEY_SESSION_SECRET_KEY, secretKey,
                "expires_in", String.valueOf(EXPIRES_IN_SECONDS)));
        return true;
    }

    private void perform(Activity activity, String what, Map<String, String> args, int requestCode) {
        activity.startActivityForResult(ConsentActivity.ask(activity, what + " " + args + "?", "Send"), requestCode);
    }

    public void performAppInvite(Activity activity, HashMap<String, String> args) {
        perform(activity, "Invite friends to the app", args, OK_INVITE_REQUEST_CODE);
    }

    public void performAppSuggest(Activity activity, HashMap<String, String> args) {
        perform(activity, "Suggest the app to friends", args, OK_SUGGEST_REQUEST_CODE);
    }

    public void performPosting(Activity activity, String attachment, boolean userTextEnabled, HashMap<String, String> args) {
        perform(activity, "Post " + attachment + (userTextEnabled ? " with your text" : ""), args, OK_POSTING_REQUEST_CODE);
    }

    public boolean isActivityRequestInvite(int requestCode) {
        return requestCode == OK_INVITE_REQUEST_CODE;
    }

    public boolean isActivityRequestSuggest(int requestCode) {
        return requestCode == OK_SUGGEST_REQUEST_CODE;
    }

    public boolean isActivityRequestPost(int requestCode) {
        return requestCode == OK_POSTING_REQUEST_CODE;
    }

    public boolean onActivityResultResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        if (!isActivityRequestInvite(requestCode) && !isActivityRequestSuggest(requestCode) && !isActivityRequestPost(requestCode))
            return false;
        if (resultCode != Activity.RESULT_OK) {
            listener.onError("The dialog was canceled");
        } else if (prefs(mContext).getString(KEY_ACCESS_TOKEN, null) == null) {
            listener.onError("Not signed in");
        } else if (isActivityRequestPost(requestCode)) {
            listener.onSuccess(json("result", "ok", "id", UUID.randomUUID().toString().replace("-", "")));
        } else {
            listener.onSuccess(json("result", "ok"));
        }
        return true;
    }

    /**
     * The stub answers from the kept tokens without asking a server and posts the answer to the
     * main thread, whereas the OK SDK checks the token with its server.
     */
    public void checkValidTokens(final OkListener listener) {
        final String accessToken = prefs(mContext).getString(KEY_ACCESS_TOKEN, null);
        final String secretKey = prefs(mContext).getString(KEY_SESSION_SECRET_KEY, null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null) listener.onError("No valid token is available");
            else listener.onSuccess(json(KEY_ACCESS_TOKEN, accessToken, KEY_SESSION_SECRET_KEY, secretKey, "logged_in_user", userId()));
        });
    }

    public void clearTokens() {
        mSdkToken = null;
        prefs(mContext).edit().remove(KEY_ACCESS_TOKEN).remove(KEY_SESSION_SECRET_KEY).remove(KEY_SDK_TOKEN).commit();
    }

    /**
     * No network request is made here: only users.getLoggedInUser and users.getCurrentUser are
     * answered, from the kept local user, and any other method gets the API's error form, whereas
     * the OK SDK sends the request to its server.
     */
    public String request(String method, Map<String, String> params, EnumSet<OkRequestMode> mode) throws IOException {
        if (TextUtils.isEmpty(method)) throw new IllegalArgumentException("Method cannot be empty");
        if (mode == null) mode = EnumSet.of(OkRequestMode.SIGNED);
        if (mode.contains(OkRequestMode.SDK_SESSION) && TextUtils.isEmpty(mSdkToken))
            throw new IllegalArgumentException("An SDK token is required for SDK_SESSION requests");
        if (mode.contains(OkRequestMode.SIGNED) && prefs(mContext).getString(KEY_ACCESS_TOKEN, null) == null)
            return error(102, "PARAM_SESSION_EXPIRED : Session expired");
        try {
            switch (method) {
                case "users.getLoggedInUser":
                    return JSONObject.quote(userId());
                case "users.getCurrentUser":
                    return new JSONObject().put("uid", userId()).put("name", "Local user " + userId()).toString();
                default:
                    return error(3, "METHOD : Method " + method + " does not exist");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String error(int code, String message) throws IOException {
        try {
            return new JSONObject().put("error_code", code).put("error_msg", message).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject json(String... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) json.put(namesAndValues[i], namesAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
