/*
 * Forwards one string from ActionScript to IMContext.nativeLog under the tag "AS3 TRACE" and
 * returns null. An empty argument array, or any exception from getString, ends in the catch and
 * returns an INVALID_ARGUMENT_VALUE error.
 */
package ru.alterex.interns.functions.common;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMContext;
import ru.alterex.interns.IMError;

public class NativeLogFunction extends CommonFunction {

    public NativeLogFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            IMContext.nativeLog(getString(freObjects[0]), "AS3 TRACE");
            return null;
        } catch (Exception e) {
            return error(freContext, IMError.INVALID_ARGUMENT_VALUE, e);
        }
    }
}
