/*
 * Queries ActivityManager for the system memory state and returns it to AIR as an instance of the
 * ActionScript class ru.alterex.interns.ane.common.IMMemoryInfo. It copies availMem, lowMemory and
 * threshold onto properties of that object, and adds totalMem where the API level allows.
 */
package ru.alterex.interns.functions.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

public class GetMemoryInfoFunction extends CommonFunction {

    public GetMemoryInfoFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        log(freContext, "GetMemoryInfoFunction");

        final ActivityManager actManager = (ActivityManager) freContext.getActivity().
                getSystemService(Activity.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);

        try {
            // The instance is built with no constructor arguments. Any failure in creating it or
            // in setProperty falls into the catch below, including a class or property missing on
            // the ActionScript side.
            FREObject resultObject = FREObject.newObject(
                    "ru.alterex.interns.ane.common.IMMemoryInfo", null);

            resultObject.setProperty("available", FREObject.newObject(memInfo.availMem));
            resultObject.setProperty("low", FREObject.newObject(memInfo.lowMemory));
            resultObject.setProperty("threshold", FREObject.newObject(memInfo.threshold));

            // MemoryInfo.totalMem exists only from API 16 onward. On older devices the total
            // property is never set here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                resultObject.setProperty("total", FREObject.newObject(memInfo.totalMem));
            }

            return resultObject;
        } catch (Exception e) {
            return onCallException(e);
        }
    }
}
