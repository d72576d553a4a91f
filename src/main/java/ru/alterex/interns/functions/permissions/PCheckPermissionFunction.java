/*
 * Checks whether the app holds one runtime permission, named by the single string argument, and
 * returns the check result to the caller. A wrong argument count or an unconvertible value returns
 * an error object, and a failing check goes through onCallException before failed() is returned.
 */
package ru.alterex.interns.functions.permissions;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;

public class PCheckPermissionFunction extends PermissionsFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String permission;
        try {
            permission = requireString(args[0]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "PCheckPermissionFunction: " + permission);

        Activity activity = context.getActivity();
        try {
            // checkSelfPermission yields PackageManager.PERMISSION_GRANTED (0) or
            // PERMISSION_DENIED (-1), so the caller receives a number rather than a boolean.
            final int result = ContextCompat.checkSelfPermission(activity, permission);
            log(context, "Check " + permission + " result: " + result);

            return ok(result);
        } catch (Exception e) {
            onCallException(e);
        }

        return failed();
    }
}
