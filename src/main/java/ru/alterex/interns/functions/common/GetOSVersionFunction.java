/*
 * Returns the bare Build.VERSION.RELEASE string, without the "Android " prefix that GetOSFunction
 * adds. A wrong-thread failure while wrapping it returns onCallException's result.
 */
package ru.alterex.interns.functions.common;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetOSVersionFunction extends CommonFunction {

    public GetOSVersionFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        String version = Build.VERSION.RELEASE;

        try {
            return FREObject.newObject(version);
        } catch (FREWrongThreadException e) {
            return onCallException(e);
        }
    }
}
