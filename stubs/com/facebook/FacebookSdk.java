// Stand-in for the Facebook SDK (a sign-in service): FacebookSdk.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    public static synchronized void sdkInitialize(Context applicationContext, InitializeCallback callback) {
        if (callback != null) callback.onInitialized();
    }

    public static String getSdkVersion() {
        return null;
    }
}
