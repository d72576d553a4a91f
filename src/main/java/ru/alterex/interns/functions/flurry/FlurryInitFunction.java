/*
 * Reads a required API key, a required app version and an optional session-continue time in
 * seconds. It hands all three to InternsMobileFlurryAnalyticsContext.init, which does the actual
 * setup, and returns ok(). Any argument that fails to read returns INVALID_ARGUMENT_VALUE.
 */
package ru.alterex.interns.functions.flurry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileFlurryAnalyticsContext;

public class FlurryInitFunction extends FlurryFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 3) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String apiKey;
        String appVersion;
        Integer sessionContinueSeconds = null;
        try {
            apiKey = requireString(args[0]);
            appVersion = requireString(args[1]);
            // getInteger receives 0 as its default. The log below mentions the seconds only when
            // they are positive, but the value is passed to init either way.
            sessionContinueSeconds = getInteger(args[2], 0);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "FlurryInitFunction, appVersion: " + appVersion
                + (sessionContinueSeconds > 0 ? ", sessionContinueSeconds: " + sessionContinueSeconds : ""));

        // Assumes this function is registered on the Flurry analytics context.
        InternsMobileFlurryAnalyticsContext flurryContext = (InternsMobileFlurryAnalyticsContext) context;
        flurryContext.init(apiKey, appVersion, sessionContinueSeconds);

        return ok();
    }

}
