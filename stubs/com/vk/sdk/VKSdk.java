// Stand-in for the VK SDK (a sign-in service): VKSdk.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class VKSdk {

    public static void customInitialize(Context applicationContext, int appId, String apiVersion) { }
    public static void login(Activity activity, String... scope) { }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        return false;
    }

    public static void logout() { }
}
