package ru.ok.android.sdk;

import android.content.Context;

/**
 * Gives an Odnoklassniki instance the SDK session token that request(..., SDK_SESSION) sends. The
 * token is kept with the SDK's tokens, so a new instance finds it again, and clearTokens drops it.
 */
public class OdnoklassnikiHelper {

    public static void setSDKToken(Context context, Odnoklassniki odnoklassniki, String sdkToken) {
        odnoklassniki.mSdkToken = sdkToken;
        Odnoklassniki.prefs(context).edit().putString(Odnoklassniki.KEY_SDK_TOKEN, sdkToken).commit();
    }
}
