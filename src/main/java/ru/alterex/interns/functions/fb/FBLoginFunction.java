/*
 * Starts FBActivity to log in to Facebook, using four arguments: a permission list, a publish
 * flag, a login behaviour and a default audience. The flag chooses LOGIN_PUBLISH or LOGIN_READ.
 * The two optional strings become extras only when non-null. An error while reading the arguments
 * returns INVALID_ARGUMENT_VALUE. An error while starting the activity goes to onCallException.
 */
package ru.alterex.interns.functions.fb;

import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

import ru.alterex.interns.IMError;
import ru.alterex.interns.activity.fb.FBActivity;

/**
 * Вход в аккаунт Facebook.
 */
public class FBLoginFunction extends FBFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 4) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        ArrayList<String> permissions = null;
        Boolean publish = false;
        String loginBehaviour = null;
        String defaultAudience = null;
        try {
            // Casts args[0] to FREArray; any other type throws into the catch below.
            permissions = getListOfStringFromFREArray((FREArray) args[0]);
            // A null second argument means read permissions, and getAsBool is never called on it.
            publish = args[1] != null && args[1].getAsBool();
            loginBehaviour = getString(args[2]);
            defaultAudience = getString(args[3]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "FBLoginFunction: " + permissions.toString()
                + (loginBehaviour != null ? ", loginBehaviour = " + loginBehaviour : "")
                + (defaultAudience != null ? ", defaultAudience = " + defaultAudience : ""));

        try {
            Intent intent = new Intent(context.getActivity().getApplicationContext(), FBActivity.class);
            intent.putExtra(FBActivity.Extra.ACTION.key, publish ? FBActivity.Action.LOGIN_PUBLISH.name() : FBActivity.Action.LOGIN_READ.name());
            // Permissions are always put, unlike the behaviour and audience extras below.
            intent.putStringArrayListExtra(FBActivity.Extra.LOGIN_PERMISSIONS.key, permissions);
            if (loginBehaviour != null)
                intent.putExtra(FBActivity.Extra.LOGIN_BEHAVIOUR.key, loginBehaviour);
            if (defaultAudience != null)
                intent.putExtra(FBActivity.Extra.LOGIN_DEFAULT_AUDIENCE.key, defaultAudience);
            context.getActivity().startActivity(intent);

            return ok();
        } catch (Exception e) {
            return onCallException(e);
        }
    }

}
