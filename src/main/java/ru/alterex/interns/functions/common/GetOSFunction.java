/*
 * Returns the OS name and release as one string. For example, a Build.VERSION.RELEASE of "13"
 * gives "Android 13". A wrong-thread failure while wrapping the string yields onCallException's
 * result.
 */
package ru.alterex.interns.functions.common;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetOSFunction extends CommonFunction {

    public GetOSFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        String version = "Android " + Build.VERSION.RELEASE;

        try {
            return FREObject.newObject(version);
        } catch (FREWrongThreadException e) {
            return onCallException(e);
        }
    }
}
