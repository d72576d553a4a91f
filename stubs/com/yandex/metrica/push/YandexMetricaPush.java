// Stand-in for AppMetrica's push library (not served): init takes the app's push token from the
// push stand-in and hands it to AppMetrica.
package com.yandex.metrica.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class YandexMetricaPush {

    private static String token;

    public static void init(Context context) {
        token = FirebaseInstanceId.getInstance().getToken();
    }
}
