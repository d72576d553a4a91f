/*
 * Asks the SDK instance held by the OK context to check its stored tokens and reports the outcome
 * back as an asynchronous status event. call() returns ok() right away. The result arrives later
 * as ACCESS_TOKEN_SUCCESS with the JSON response or as ACCESS_TOKEN_ERROR with the error text.
 * Both events are tagged with the caller's request uid so the caller can match each event to its
 * call.
 */
package ru.alterex.interns.functions.ok;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileOKContext;
import ru.alterex.interns.events.ok.OKEvent;
import ru.ok.android.sdk.OkListener;

public class OKGetAccessTokenFunction extends OKFunction {
    @SuppressWarnings("ConstantConditions")
    @Override
    public FREObject call(final FREContext freContext, FREObject[] args) {

        // Exactly one argument, the request uid, is expected; any other count is rejected before
        // the SDK is touched.
        if (args.length != 1) {

            return error(freContext, IMError.INVALID_ARGUMENTS_COUNT);
        }

        // uid of call (to identify call in event handler)
        int requestUID;

        try {

            requestUID = args[0].getAsInt();

        } catch (Exception e) {

            return error(freContext, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // The uid is turned to text so it can travel as the first event field; for example 7
        // becomes "7".
        final String uid = String.valueOf(requestUID);

        log(freContext, "OKGetAccessTokenFunction: " + uid);

        // The cast assumes the function is registered on an InternsMobileOKContext, which supplies
        // the SDK instance through ok().
        final InternsMobileOKContext context = (InternsMobileOKContext) freContext;

        context.ok().checkValidTokens(new OkListener() {
            @Override
            public void onSuccess(final JSONObject json) {

                final String response = json.toString();

                // the response carries the tokens, so it is not logged
                log(context, "checkValidTokens onSuccess");

                context.dispatchStatusEventAsync(OKEvent.ACCESS_TOKEN_SUCCESS, new String[] {
                        uid,
                        response,
                });
            }

            @Override
            public void onError(final String error) {

                log(context, "checkValidTokens onError: " + error);

                context.dispatchStatusEventAsync(OKEvent.ACCESS_TOKEN_ERROR, new String[] {
                        uid,
                        error
                });
            }
        });

        return ok();
    }
}
