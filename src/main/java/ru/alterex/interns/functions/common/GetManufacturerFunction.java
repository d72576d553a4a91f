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
        // Despite the variable name, this holds Build.MANUFACTURER. Arguments are ignored.
        String version = Build.MANUFACTURER;

        try {
            return FREObject.newObject(version);
        } catch (FREWrongThreadException e) {
            return onCallException(e);
        }
    }
}
