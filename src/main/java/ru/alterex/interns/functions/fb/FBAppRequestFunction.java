/*
 * Checks eight arguments from ActionScript, packs them into an Intent and starts FBActivity with
 * the REQUEST action, then returns at once. Only the message is required. The other seven go
 * through getString or getListOfString and are added as extras only when non-null, through the
 * FBFunction helpers. Any failure while reading an argument returns INVALID_ARGUMENT_VALUE before
 * an Intent is built.
 */
package ru.alterex.interns.functions.fb;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

import ru.alterex.interns.IMError;
import ru.alterex.interns.activity.fb.FBActivity;

public class FBAppRequestFunction extends FBFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // The count must be exactly eight to match the index reads below; any other length returns
        // an error without touching args.
        if (args.length != 8)
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);

        String message = null;
        ArrayList<String> recipients = null;
        String title = null;
        String data = null;
        String actionType = null;
        String objectId = null;
        String filters = null;
        ArrayList<String> suggestions = null;
        try {
            message = requireString(args[0]);
            recipients = getListOfString(args[1]);
            title = getString(args[2]);
            data = getString(args[3]);
            actionType = getString(args[4]);
            objectId = getString(args[5]);
            filters = getString(args[6]);
            suggestions = getListOfString(args[7]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // recipients may be null, so the " to:" part is added only when a list was given.
        log(context, "FBAppRequestFunction: \"" + message + "\"" + (recipients != null ? " to: " + recipients.toString() : ""));

        Intent intent = new Intent(context.getActivity().getApplicationContext(), FBActivity.class);
        // ACTION is set directly because every request carries it; FBActivity picks its behaviour
        // from this enum name.
        intent.putExtra(FBActivity.Extra.ACTION.key, FBActivity.Action.REQUEST.name());
        putExtra(intent, FBActivity.Extra.REQUEST_MESSAGE, message);
        putExtra(intent, FBActivity.Extra.REQUEST_RECIPIENTS, recipients);
        putExtra(intent, FBActivity.Extra.REQUEST_TITLE, title);
        putExtra(intent, FBActivity.Extra.REQUEST_DATA, data);
        putExtra(intent, FBActivity.Extra.REQUEST_ACTION_TYPE, actionType);
        putExtra(intent, FBActivity.Extra.REQUEST_OBJECT_ID, objectId);
        putExtra(intent, FBActivity.Extra.REQUEST_FILTERS, filters);
        putExtra(intent, FBActivity.Extra.REQUEST_SUGGESTIONS, suggestions);

        // Starts the activity through the FRE context's activity. ok() follows immediately, so the
        // request's outcome is not part of this return value.
        context.getActivity().startActivity(intent);

        return ok();
    }

}
