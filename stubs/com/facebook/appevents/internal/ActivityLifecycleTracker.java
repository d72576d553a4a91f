// Stand-in for the Facebook SDK (a sign-in service, no network): ActivityLifecycleTracker. It notes
// the resumed activity; nothing is sent anywhere.
package com.facebook.appevents.internal;

import android.app.Activity;
import android.util.Log;

public class ActivityLifecycleTracker {

    public static void onActivityResumed(Activity activity) {
        Log.i("ActivityLifecycleTracker", "Activity resumed: " + activity.getClass().getName());
    }
}
