/*
 * Shared implementation for perform actions that differ only in the OKActivity action they launch.
 * Subclasses pass the action to the constructor. call() reads the parameter keys, the parameter
 * values and a request uid, then starts OKActivity with them as extras, and returns ok() once the
 * activity is started.
 */
package ru.alterex.interns.functions.ok;

import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

import ru.alterex.interns.IMError;
import ru.alterex.interns.activity.ok.OKActivity;

abstract public class OKPerformActionFunction extends OKFunction {
    /**
     * Action whose name is sent as the ACTION extra; it is fixed for each subclass.
     */
    private final OKActivity.Action _action;

    public OKPerformActionFunction(final OKActivity.Action action) {
        super();

        _action = action;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        if (args.length != 3) {

            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        // Keys and values travel as two parallel lists, and their lengths are not compared here.
        ArrayList<String> paramsKeys;
        ArrayList<String> paramsValues;

        // uid of call (to identify call in event handler)
        int requestUID;

        try {

            // Both arrays must be FREArray instances; a failed cast lands in the catch below and
            // is reported as an invalid argument value.
            paramsKeys = getListOfStringFromFREArray((FREArray) args[0]);
            paramsValues = getListOfStringFromFREArray((FREArray) args[1]);
            requestUID = args[2].getAsInt();

        } catch (Exception e) {

            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        String uid = String.valueOf(requestUID);

        log(context, "OKPerformActionFunction<" + _action.name() + ">: uid #" + uid
                + " with keys: " + paramsKeys.toString() + ", values = " + paramsValues.toString());

        Intent intent = new Intent(context.getActivity().getApplicationContext(),
                OKActivity.class);

        intent.putExtra(OKActivity.Extra.ACTION.key, _action.name());

        intent.putStringArrayListExtra(OKActivity.Extra.PERFORM_PARAMS_KEYS.key, paramsKeys);
        intent.putStringArrayListExtra(OKActivity.Extra.PERFORM_PARAMS_VALUES.key, paramsValues);

        intent.putExtra(OKActivity.Extra.PERFORM_REQUEST_UID.key, uid);

        context.getActivity().startActivity(intent);

        return ok();
    }
}
