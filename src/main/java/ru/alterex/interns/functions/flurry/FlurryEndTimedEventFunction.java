/*
 * Ends a Flurry timed event, identified by name, with optional parameters. The name is required.
 * The keys and values come from two parallel arrays and become a map only when both are non-null.
 * If either array is missing, a null map is passed to endTimedEvent.
 */
package ru.alterex.interns.functions.flurry;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.flurry.android.FlurryAgent;

import java.util.Map;

import ru.alterex.interns.IMError;

public class FlurryEndTimedEventFunction extends FlurryFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 3) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String event;
        Map<String, String> params = null;
        try {
            event = requireString(args[0]);
            // A non-null argument that is not an FREArray fails the cast and is reported as
            // INVALID_ARGUMENT_VALUE.
            FREArray paramsKeysArray = args[1] != null ? (FREArray) args[1] : null;
            FREArray paramsValuesArray = args[2] != null ? (FREArray) args[2] : null;
            if (paramsKeysArray != null && paramsValuesArray != null) {
                params = getMapFromFREArrays(paramsKeysArray, paramsValuesArray);
            }
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "FlurryEndTimedEventFunction: " + event);

        FlurryAgent.endTimedEvent(event, params);

        return ok();
    }

}
