/*
 * Returns the path of the app's own directory on shared external storage as a string, or an error
 * when that directory is unavailable.
 */
package ru.alterex.interns.functions.storage;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.File;

import ru.alterex.interns.IMError;

public class GetExternalFilesDirPathFunction extends StorageFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "GetExternalFilesDirPathFunction");

        Activity activity = context.getActivity();
        File file = activity.getExternalFilesDir(null);
        // Null while shared storage is not mounted.
        if (file == null) {
            return error(context, IMError.COMMON_ERROR);
        }

        String path = file.getPath();
        log(context, "path = " + path);

        FREObject result;
        try {
            // FREObject.newObject throws FREWrongThreadException when called off the runtime's
            // calling thread; the value from onCallException is then returned in place of the
            // path.
            result = FREObject.newObject(path);
        } catch (FREWrongThreadException e) {
            result = onCallException(e);
        }

        return result;
    }
}
