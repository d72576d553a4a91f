/*
 * Hands the device's Build.BRAND string to the AIR caller as an FREObject and ignores any
 * arguments. If wrapping fails off the runtime thread, the result of onCallException is returned.
 */
package ru.alterex.interns.functions.common;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetBrandFunction extends CommonFunction {

    public GetBrandFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        String brand = Build.BRAND;

        try {
            return FREObject.newObject(brand);
        } catch (FREWrongThreadException e) {
            return onCallException(e);
        }
    }
}
