// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): FacebookSdk.
// It reads the app id from the manifest meta-data com.facebook.sdk.ApplicationId.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {

    static final String VERSION = "4.14.0";
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static Context applicationContext;
    private static String applicationId;

    public interface InitializeCallback {
        void onInitialized();
    }

    /**
     * Only the context and app id are read here, and no saved token is restored, unlike the SDK,
     * so getCurrentAccessToken stays null after a restart until the user signs in again.
     */
    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        applicationContext = context.getApplicationContext();
        try {
            ApplicationInfo info = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            applicationId = info.metaData != null ? String.valueOf(info.metaData.get(APPLICATION_ID_PROPERTY)) : null;
        } catch (PackageManager.NameNotFoundException e) {
            throw new FacebookException(e.toString());
        }
        if (applicationId == null) throw new FacebookException("A Facebook application id must be set in the manifest");
        if (callback != null) callback.onInitialized();
    }

    static Context getApplicationContext() {
        if (applicationContext == null) throw new FacebookException("The SDK has not been initialized");
        return applicationContext;
    }

    static String getApplicationId() {
        return applicationId;
    }

    public static String getSdkVersion() {
        return VERSION;
    }
}
