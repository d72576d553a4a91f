/*
 * Logs the user out of the VK SDK, then stops the context's access token tracker if one exists and
 * is running, and returns ok().
 */
package ru.alterex.interns.functions.vk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

import ru.alterex.interns.InternsMobileVKContext;

public class VKLogoutFunction extends VKFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "VKLogoutFunction");

        VKSdk.logout();

        // stop the access token tracker
        InternsMobileVKContext vkContext = (InternsMobileVKContext) context;
        VKAccessTokenTracker tracker = vkContext.accessTokenTracker();

        // accessTokenTracker() may return null, so it is checked before isTracking() is called.
        if (tracker != null && tracker.isTracking()) {
            tracker.stopTracking();
        }

        return ok();
    }

}
