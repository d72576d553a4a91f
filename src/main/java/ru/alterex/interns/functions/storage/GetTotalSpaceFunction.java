/*
 * Returns the total size in bytes of the volume holding the app's external files directory, or an
 * error when that directory is unavailable.
 */
package ru.alterex.interns.functions.storage;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.File;

import ru.alterex.interns.IMError;

public class GetTotalSpaceFunction extends StorageFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "GetTotalSpaceFunction");

        Activity activity = context.getActivity();
        File file = activity.getExternalFilesDir(null);
        // Null while shared storage is not mounted.
        if (file == null) {
            return error(context, IMError.COMMON_ERROR);
        }

        // getTotalSpace measures the whole partition, not the directory's contents, and gives 0 if
        // the path names no partition.
        long totalSpace = file.getTotalSpace();
        log(context, "totalSpace = " + totalSpace);

        FREObject result;
        try {
            // Sent as a double so that sizes above the int range stay exact, up to 2^53 bytes.
            result = FREObject.newObject((double) totalSpace);
        } catch (FREWrongThreadException e) {
            result = onCallException(e);
        }

        return result;
    }
}
