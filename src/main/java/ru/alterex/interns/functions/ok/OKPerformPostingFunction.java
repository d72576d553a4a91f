/*
 * Launches OKActivity with the PERFORM_POSTING action. It passes a posting attachment string, a
 * user-text flag, parallel key and value lists and a request uid as extras. It mirrors
 * OKPerformActionFunction but adds the two posting fields, so it reads five arguments in a fixed
 * order and returns ok() once the activity is started.
 */
package ru.alterex.interns.functions.ok;

import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

import ru.alterex.interns.IMError;
import ru.alterex.interns.activity.ok.OKActivity;

public class OKPerformPostingFunction extends OKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        // The order is attachment, user-text flag, keys, values, uid; any count other than five is
        // rejected.
        if (args.length != 5) {

            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String attachment;
        boolean userTextEnabled;
        ArrayList<String> paramsKeys;
        ArrayList<String> paramsValues;

        // uid of call (to identify call in event handler)
        int requestUID;

        try {

            attachment = requireString(args[0]);
            // getAsBool fails on a non-boolean value, and the catch reports that as an invalid
            // argument value.
            userTextEnabled = args[1].getAsBool();
            paramsKeys = getListOfStringFromFREArray((FREArray) args[2]);
            paramsValues = getListOfStringFromFREArray((FREArray) args[3]);
            requestUID = args[4].getAsInt();

        } catch (Exception e) {

            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // The uid travels as a string extra, as in the other perform functions.
        String uid = String.valueOf(requestUID);

        log(context, "OKPerformPostingFunction: uid #" + uid
                + " with attachment: " + attachment
                + ", userTextEnabled: " + userTextEnabled
                + ", keys: " + paramsKeys.toString()
                + ", values = " + paramsValues.toString());

        Intent intent = new Intent(context.getActivity().getApplicationContext(),
                OKActivity.class);

        intent.putExtra(OKActivity.Extra.ACTION.key, OKActivity.Action.PERFORM_POSTING.name());

        intent.putExtra(OKActivity.Extra.POSTING_ATTACHMENT.key, attachment);
        intent.putExtra(OKActivity.Extra.POSTING_USER_TEXT_ENABLED.key, userTextEnabled);
        intent.putStringArrayListExtra(OKActivity.Extra.PERFORM_PARAMS_KEYS.key, paramsKeys);
        intent.putStringArrayListExtra(OKActivity.Extra.PERFORM_PARAMS_VALUES.key, paramsValues);
        intent.putExtra(OKActivity.Extra.PERFORM_REQUEST_UID.key, uid);

        context.getActivity().startActivity(intent);

        return ok();
    }
}
