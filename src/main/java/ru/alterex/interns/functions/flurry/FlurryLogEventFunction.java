/*
 * Logs a Flurry event from four arguments: a required name, parallel arrays of parameter keys and
 * values, and a timed flag. A parameter map is built only when both arrays are non-null; otherwise
 * null is passed. The timed flag falls back to false.
 */
package ru.alterex.interns.functions.flurry;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.flurry.android.FlurryAgent;

import java.util.Map;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;

public class FlurryLogEventFunction extends FlurryFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 4) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String event;
        Map<String, String> params = null;
        Boolean timed;
        try {
            event = requireString(args[0]);
            FREArray paramsKeysArray = args[1] != null ? (FREArray) args[1] : null;
            FREArray paramsValuesArray = args[2] != null ? (FREArray) args[2] : null;
            if (paramsKeysArray != null && paramsValuesArray != null) {
                params = getMapFromFREArrays(paramsKeysArray, paramsValuesArray);
            }
            // getBoolean receives false as its default, so the event is untimed unless the caller
            // says otherwise.
            timed = getBoolean(args[3], false);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // The guard skips building the message, including params.toString(), when logging is off.
        if (InternsMobileExtension.isLogEnabled()) {
            log(context, "FlurryLogEventFunction - log event " + event + (params != null ? " with params " + params.toString() : "") + (timed ? " [timed]" : ""));
        }

        // With timed true, Flurry starts a timed event, which FlurryEndTimedEventFunction ends
        // later by the same name.
        FlurryAgent.logEvent(event, params, timed);

        return ok();
    }

}
