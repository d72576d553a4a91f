/*
 * Runs an OK API request off the calling thread and reports the outcome as a status event. call()
 * converts its five arguments into a method name, an optional parameter map, an optional set of
 * request modes and a request uid. It then starts a new thread that calls request() on the
 * context's SDK instance. That thread dispatches API_REQUEST_RESULT with the response, or
 * API_REQUEST_ERROR with an error code and a message, and every event starts with the uid. call()
 * returns ok() before the request completes.
 */
package ru.alterex.interns.functions.ok;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileOKContext;
import ru.alterex.interns.events.ok.OKEvent;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkRequestMode;

public class OKRequestFunction extends OKFunction {
    @Override
    public FREObject call(final FREContext context, FREObject[] args) {

        if (args.length != 5) {

            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        final String method;
        final Map<String, String> params;
        final EnumSet<OkRequestMode> mode;
        final String uid;

        // uid of call (to identify call in event handler)
        int requestUID;

        try {

            method = args[0].getAsString();

            // If either the keys array or the values array is null, no params map is built and
            // null goes to the request.
            if (args[1] == null || args[2] == null) {

                params = null;

            } else {

                FREArray paramsKeys = (FREArray) args[1];
                FREArray paramsValues = (FREArray) args[2];

                // Pairs are formed by index up to the shorter array: 3 keys with 2 values yield 2
                // entries, and the third key is dropped. A repeated key keeps the value of its
                // last occurrence.
                int paramsCount = (int) Math.min(paramsKeys.getLength(), paramsValues.getLength());

                params = new HashMap<String, String>(paramsCount);

                for (int i = 0; i < paramsCount; i++) {

                    String key = paramsKeys.getObjectAt(i).getAsString();
                    String value = paramsValues.getObjectAt(i).getAsString();

                    params.put(key, value);
                }
            }

            if (args[3] == null) {

                mode = null;

            } else {

                FREArray modeArr = (FREArray) args[3];

                int modeCount = (int) modeArr.getLength();

                // Mode names must match OkRequestMode constants exactly. An unknown name makes
                // valueOf throw, and the outer catch reports that as an invalid argument value.
                // Duplicate names collapse into one entry in the set.
                mode = EnumSet.noneOf(OkRequestMode.class);

                for (int i = 0; i < modeCount; i++) {

                    mode.add(OkRequestMode.valueOf(modeArr.getObjectAt(i).getAsString()));
                }
            }

            requestUID = args[4].getAsInt();

        } catch (Exception e) {

            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        final InternsMobileOKContext okContext = (InternsMobileOKContext) context;
        final Odnoklassniki ok = okContext.ok();
        uid = String.valueOf(requestUID);

        log(context, "API request #" + uid + ". Method: " + method
                + ", params: " + (params == null ? "null" : params.toString())
                + ", mode: " + (mode == null ? "null" : mode.toString()));

        // The network call runs on its own thread so it does not block call(); results go back
        // through dispatchStatusEventAsync.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    String response = ok.request(method, params, mode);

                    log(okContext, "API request #" + uid + " response: " + response);

                    okContext.dispatchStatusEventAsync(OKEvent.API_REQUEST_RESULT, new String[] {
                            uid,
                            response,
                    });

                } catch (IOException e) {

                    log(okContext, "API request #" + uid + " error: " + e.toString());

                    // I/O failures are reported with the HTTP I/O error code. An
                    // IllegalArgumentException from request is reported with the common error
                    // code. Both send the exception text as the third field.
                    String errorCode = IMError.HTTP_REQUEST_IO_ERROR.codeStr();

                    okContext.dispatchStatusEventAsync(OKEvent.API_REQUEST_ERROR, new String[] {
                            uid,
                            errorCode,
                            e.toString(),
                    });

                } catch (IllegalArgumentException e) {

                    log(okContext, "API request #" + uid + " error: " + e.toString());

                    String errorCode = IMError.COMMON_ERROR.codeStr();

                    okContext.dispatchStatusEventAsync(OKEvent.API_REQUEST_ERROR, new String[] {
                            uid,
                            errorCode,
                            e.toString(),
                    });
                }
            }
        }).start(); // start thread

        return ok();
    }
}
