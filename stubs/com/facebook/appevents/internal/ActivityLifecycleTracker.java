// Stand-in for the Facebook SDK (a sign-in service): ActivityLifecycleTracker.
package com.facebook.appevents.internal;

import android.app.Activity;

public class ActivityLifecycleTracker {
    public static void onActivityResumed(Activity activity) {
    }
}
