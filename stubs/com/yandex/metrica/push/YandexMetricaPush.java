// Stand-in for AppMetrica's push library (not served): init asks the push stand-in for the app's
// push token, as the library does when it starts (a new token reaches the app's token service).
package com.yandex.metrica.push;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class YandexMetricaPush {

    public static void init(Context context) {
        FirebaseInstanceId.getInstance().getToken();
    }
}
