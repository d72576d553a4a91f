/*
 * Takes one argument, an array of permission names, converts it to a Java string array, logs the
 * list and returns ok(). A wrong argument count or an unconvertible value returns an error
 * instead.
 */
package ru.alterex.interns.functions.permissions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.Arrays;

import ru.alterex.interns.IMError;

public class PRequirePermissions extends PermissionsFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String[] permissions;
        try {
            permissions = getArrayString(args[0]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "PRequirePermissions: " + Arrays.toString(permissions));

        return ok();
    }
}
