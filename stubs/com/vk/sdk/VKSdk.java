// Stand-in for the VK SDK (a sign-in service: one local user, no network): VKSdk. Login opens the
// stand-ins' screen for a result; the token gets the scopes asked for and is kept in the app's
// preferences, so a new launch finds it again.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import standin.ConsentActivity;

public class VKSdk {

    static final int VK_SDK_REQUEST_CODE = 10485;
    private static final String PREFS = "stand-in.vk";
    private static final String EXTRA_SCOPE = "scope";

    private static Context context;
    private static int appId;

    /**
     * This stub ignores apiVersion, whereas the VK SDK uses it for its API requests.
     */
    public static void customInitialize(Context applicationContext, int vkAppId, String apiVersion) {
        context = applicationContext.getApplicationContext();
        appId = vkAppId;
        VKAccessToken.setCurrent(VKAccessToken.fromString(prefs().getString("token", null)));
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The local user, made once and kept. */
    private static synchronized String localUserId() {
        String id = prefs().getString("uid", null);
        if (id == null) {
            id = String.valueOf(1 + new Random().nextInt(Integer.MAX_VALUE - 1));
            prefs().edit().putString("uid", id).commit();
        }
        return id;
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(ConsentActivity.ask(activity, "Sign in to VK app " + appId + " with access to "
                + TextUtils.join(", ", scope) + "?", "Sign in").putExtra(EXTRA_SCOPE, scope), VK_SDK_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_SDK_REQUEST_CODE) return false;
        if (resultCode != Activity.RESULT_OK || data == null) {
            VKError error = new VKError(VKError.VK_CANCELED);
            error.errorMessage = "User canceled request";
            callback.onError(error);
            return true;
        }
        // The token is made on the device from random values rather than issued by VK's server,
        // and it carries exactly the scopes passed to login.
        VKAccessToken token = new VKAccessToken();
        token.accessToken = UUID.randomUUID().toString().replace("-", "");
        token.secret = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        token.userId = localUserId();
        token.scope.addAll(Arrays.asList(data.getStringArrayExtra(EXTRA_SCOPE)));
        token.httpsRequired = true;
        token.created = System.currentTimeMillis();
        prefs().edit().putString("token", token.toString()).commit();
        VKAccessToken.setCurrent(token);
        callback.onResult(token);
        return true;
    }

    public static void logout() {
        prefs().edit().remove("token").commit();
        VKAccessToken.setCurrent(null);
    }
}
