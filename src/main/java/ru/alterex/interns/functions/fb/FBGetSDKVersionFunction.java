/*
 * Logs the call and returns the Facebook SDK version string wrapped by ok(). The arguments are not
 * read.
 */
package ru.alterex.interns.functions.fb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.FacebookSdk;

/**
 * Запрос версии Facebook SDK.
 */
public class FBGetSDKVersionFunction extends FBFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "FBGetSDKVersionFunction");
        return ok(FacebookSdk.getSdkVersion());
    }

}
