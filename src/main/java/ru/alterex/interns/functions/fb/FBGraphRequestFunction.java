/*
 * Starts an asynchronous Graph API request from five arguments and returns ok() without waiting
 * for it. The outcome arrives later as a status event on InternsMobileFBContext, tagged with the
 * caller's requestUID. The callback sends the raw response as GRAPH_REQUEST_RESULT, or sends
 * GRAPH_REQUEST_ERROR with a code and a message.
 */
package ru.alterex.interns.functions.fb;

import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileFBContext;
import ru.alterex.interns.events.fb.FBEvent;

/**
 * Запрос к графу.
 */
public class FBGraphRequestFunction extends FBFunction {

    /**
     * Версия GraphAPI.
     */
    private static final String API_VERSION = "v2.7";

    @Override
    public FREObject call(final FREContext context, FREObject[] args) {
        log(context, "FBGraphRequestFunction");

        if (args.length != 5)
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);

        String path;
        Bundle parameters;
        HttpMethod httpMethod;
        final int requestUID;
        try {
            path = args[0].getAsString();
            // Request parameters are built from the two FREArrays in args[1] and args[2]. A failed
            // cast lands in the catch below.
            parameters = getBundleOfStringFromFREArrays((FREArray) args[1], (FREArray) args[2]);
            // A null fourth argument leaves httpMethod null, and it is passed to GraphRequest that
            // way (the log says "default method"). A name that matches no HttpMethod constant
            // makes valueOf throw, which is reported as INVALID_ARGUMENT_VALUE.
            httpMethod = args[3] == null ? null : HttpMethod.valueOf(args[3].getAsString());
            // Final so the anonymous callback can capture it. It lets ActionScript match each
            // event to the request that caused it.
            requestUID = args[4].getAsInt();
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // Assumes this function runs on an InternsMobileFBContext. The callback needs it to
        // dispatch events.
        final InternsMobileFBContext fbContext = (InternsMobileFBContext) context;

        log(context, "Graph request to " + path + " with " + (httpMethod == null ? "default method" : "method " + httpMethod.name()));

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), path, parameters, httpMethod, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // The checks run in this order. A non-null raw body counts as success even if an
                // error object is also set. The error is examined only when there is no body. When
                // both are missing, the EMPTY_REQUEST_RESPONSE code is sent.
                String result = response.getRawResponse();
                if (result != null) {
                    log(fbContext, "Graph request completed: " + result);
                    fbContext.dispatchStatusEventAsync(FBEvent.GRAPH_REQUEST_RESULT, requestUID, result);
                } else if (response.getError() != null ) {
                    FacebookRequestError error = response.getError();
                    log(fbContext, "Graph request error: " + error.toString());
                    fbContext.dispatchStatusEventAsync(FBEvent.GRAPH_REQUEST_ERROR, requestUID, String.valueOf(error.getErrorCode()), error.getErrorMessage());
                } else {
                    log(fbContext, "Graph request return empty response");
                    fbContext.dispatchStatusEventAsync(FBEvent.GRAPH_REQUEST_ERROR, requestUID, IMError.EMPTY_REQUEST_RESPONSE.codeStr(), "Answer is not defined");
                }
            }
        }, API_VERSION);
        request.executeAsync();

        return ok();
    }

}
