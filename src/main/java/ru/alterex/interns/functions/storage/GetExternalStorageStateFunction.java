/*
 * Returns the current state of shared external storage as the string Android reports, such as
 * Environment.MEDIA_MOUNTED ("mounted").
 */
package ru.alterex.interns.functions.storage;

import android.os.Environment;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class GetExternalStorageStateFunction extends StorageFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "GetExternalStorageStateFunction");

        String state = Environment.getExternalStorageState();
        log(context, "state = " + state);

        FREObject result;
        try {
            // On a wrong-thread failure, the value from onCallException is returned instead of the
            // state.
            result = FREObject.newObject(state);
        } catch (FREWrongThreadException e) {
            result = onCallException(e);
        }

        return result;
    }
}
