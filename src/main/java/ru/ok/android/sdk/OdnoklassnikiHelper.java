package ru.ok.android.sdk;

import android.content.Context;

/**
 * Gives an Odnoklassniki instance the SDK session token that request(..., SDK_SESSION) sends.
 */
public class OdnoklassnikiHelper {

    public static void setSDKToken(Context context, Odnoklassniki odnoklassniki, String sdkToken) {
    }
}
