/*
 * Returns the device model string, Build.MODEL, to the AIR caller and ignores any arguments. A
 * wrong-thread failure while wrapping the string yields onCallException's result instead.
 */
package ru.alterex.interns.functions.common;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetModelFunction extends CommonFunction {

    public GetModelFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        String model = Build.MODEL;

        try {
            return FREObject.newObject(model);
        } catch (FREWrongThreadException e) {
            return onCallException(e);
        }
    }
}
