/*
 * Reports, as a boolean, whether runtime permissions apply on this device.
 */
package ru.alterex.interns.functions.permissions;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

public class PIsAvailableFunction extends PermissionsFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "PIsAvailableFunction");

        // True from API level 23 (Android 6.0), the first release with runtime permission
        // requests.
        final Boolean available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        return ok(available);
    }
}
