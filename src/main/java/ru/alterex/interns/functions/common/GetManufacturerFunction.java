/*
 * Exposes Build.MANUFACTURER to the AIR side as a string FREObject. When newObject is called off
 * the runtime thread, onCallException supplies the value that is returned instead.
 */
package ru.alterex.interns.functions.common;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetManufacturerFunction extends CommonFunction {

    public GetManufacturerFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        // Returns Build.MANUFACTURER unchanged. Arguments are ignored.
        String manufacturer = Build.MANUFACTURER;

        try {
            return FREObject.newObject(manufacturer);
        } catch (FREWrongThreadException e) {
            return onCallException(e);
        }
    }
}
