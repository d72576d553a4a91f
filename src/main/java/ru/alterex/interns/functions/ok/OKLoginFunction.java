/*
 * Starts the login flow by launching OKActivity with the authorization action, and passes the auth
 * type and the requested scopes as intent extras. Handling the result is left to that activity,
 * and the function returns null at once.
 */
package ru.alterex.interns.functions.ok;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

import ru.alterex.interns.IMError;
import ru.alterex.interns.activity.ok.OKActivity;

public class OKLoginFunction extends OKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        if (args.length != 2) {

            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String authType;
        ArrayList<String> scopes;

        try {

            authType = requireString(args[0]);
            // Scopes arrive as a list of strings and go into the intent unchanged as a string
            // array list.
            scopes = getListOfString(args[1]);

        } catch (Exception e) {

            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "OKLoginFunction: " + authType + " with scopes: " + scopes.toString());

        // The intent is built from the application context, but the activity is started from the
        // host activity.
        Intent intent = new Intent(context.getActivity().getApplicationContext(), OKActivity.class);
        intent.putExtra(OKActivity.Extra.ACTION.key, OKActivity.Action.AUTHORIZATION.name());
        intent.putExtra(OKActivity.Extra.AUTHORIZATION_TYPE.key, authType);
        intent.putStringArrayListExtra(OKActivity.Extra.AUTHORIZATION_SCOPES.key, scopes);

        context.getActivity().startActivity(intent);

        return null;
    }
}
