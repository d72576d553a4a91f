// Stand-in for the Facebook SDK (a sign-in service, no network): AppEventsLogger. It notes the
// app's activation; nothing is sent anywhere.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "App activated: " + application.getPackageName());
    }
}
