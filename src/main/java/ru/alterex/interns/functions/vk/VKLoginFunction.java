/*
 * Starts login by launching VKActivity with a LOGIN action and the requested scope array in its
 * extras. It returns ok() at once, without waiting for the login to finish.
 */
package ru.alterex.interns.functions.vk;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.Arrays;

import ru.alterex.interns.IMError;
import ru.alterex.interns.activity.vk.VKActivity;

public class VKLoginFunction extends VKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String[] scope;
        try {
            scope = getArrayString(args[0]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "VKLoginFunction: " + Arrays.toString(scope));

        Intent i = new Intent(context.getActivity().getApplicationContext(), VKActivity.class);
        i.putExtra(VKActivity.Extra.ACTION.key, VKActivity.Action.LOGIN.name());
        i.putExtra(VKActivity.Extra.LOGIN_SCOPE.key, scope);

        // Started from the activity rather than the application context, so the intent does not
        // need FLAG_ACTIVITY_NEW_TASK.
        context.getActivity().startActivity(i);

        return ok();
    }

}
