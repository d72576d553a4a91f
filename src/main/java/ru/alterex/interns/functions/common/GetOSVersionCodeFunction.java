/*
 * Returns the integer API level, Build.VERSION.SDK_INT, through the inherited ok helper. This
 * class adds no wrong-thread handling of its own.
 */
package ru.alterex.interns.functions.common;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

public class GetOSVersionCodeFunction extends CommonFunction {

    public GetOSVersionCodeFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        return ok(Build.VERSION.SDK_INT);
    }
}
