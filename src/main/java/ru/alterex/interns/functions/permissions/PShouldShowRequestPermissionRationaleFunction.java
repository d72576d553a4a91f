/*
 * Asks Android whether the app should explain why it needs the permission named by the single
 * string argument, and returns that answer as a boolean. Bad arguments return an error object, and
 * a failing call goes through onCallException and ends in failed().
 */
package ru.alterex.interns.functions.permissions;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;

public class PShouldShowRequestPermissionRationaleFunction extends PermissionsFunction {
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

        log(context, "PShouldShowRequestPermissionRationaleFunction: " + permission);

        Activity activity = context.getActivity();
        try {
            // True when the user has denied this permission before; false before any request and
            // when the user has blocked further prompts.
            final Boolean result = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            log(context, "PShouldShowRequestPermissionRationaleFunction result: " + result);

            return ok(result);
        } catch (Exception e) {
            onCallException(e);
        }

        return failed();
    }
}
