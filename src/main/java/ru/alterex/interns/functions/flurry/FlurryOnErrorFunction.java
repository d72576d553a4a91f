/*
 * Reports an error to Flurry using a required id and message. A new Throwable is created here, so
 * the stack trace Flurry receives is the one of this call.
 */
package ru.alterex.interns.functions.flurry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.flurry.android.FlurryAgent;

import ru.alterex.interns.IMError;

public class FlurryOnErrorFunction extends FlurryFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 2) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String jsErrorId;
        String message;
        try {
            jsErrorId = requireString(args[0]);
            message = requireString(args[1]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "FlurryOnErrorFunction with #" + jsErrorId + ": " + message);

        FlurryAgent.onError(jsErrorId, message, new Throwable());

        return ok();
    }

}
