/*
 * Sends a VK API request asynchronously and reports its outcome through status events tagged with
 * a caller-supplied request id. Parameters arrive as two parallel arrays of keys and values, which
 * are read as strings into a map. The function returns ok() right after starting the request; the
 * response or error arrives later through the listener.
 */
package ru.alterex.interns.functions.vk;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.util.HashMap;
import java.util.Map;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileVKContext;
import ru.alterex.interns.events.vk.VKEvent;

public class VKRequestFunction extends VKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "VKRequestFunction");

        if (args.length != 5) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String method;
        Map<String, Object> params;
        int attemptsCount;
        int requestUID;

        // Any conversion failure, including a null method or request id, is caught here and
        // reported as INVALID_ARGUMENT_VALUE.
        try {
            method = args[0].getAsString();

            if (args[1] != null && args[2] != null) {
                final FREArray paramsKeys = (FREArray) args[1];
                final FREArray paramsValues = (FREArray) args[2];
                // Pairs beyond the shorter array are dropped: 3 keys and 2 values give 2
                // parameters. A repeated key keeps its last value.
                final int len = (int) Math.min(paramsKeys.getLength(), paramsValues.getLength());

                params = new HashMap<String, Object>(len);

                for (int i = 0; i < len; i++) {
                    final String key = paramsKeys.getObjectAt(i).getAsString();
                    final String value = paramsValues.getObjectAt(i).getAsString();

                    params.put(key, value);
                }
            } else {
                // Both arrays are required for any parameters to be set; one array alone is
                // ignored.
                params = null;
            }

            // A null attempt count means one attempt.
            attemptsCount = args[3] == null ? 1 : args[3].getAsInt();
            requestUID = args[4].getAsInt();
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        final InternsMobileVKContext vkContext = (InternsMobileVKContext) context;

        final VKRequest request = new VKRequest(method, new VKParameters(params));
        request.attempts = attemptsCount;
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                log(vkContext, "API request completed: " + response.responseString);
                // The requestUID lets the caller match this response to the call that made it,
                // since several requests can be in progress at once.
                vkContext.dispatchStatusEventAsync(VKEvent.REQUEST_RESULT, requestUID,
                        response.responseString);
            }

            @Override
            public void onError(VKError error) {
                log(vkContext, "API request error: " + error.toString());
                vkContext.dispatchStatusErrorEventAsync(VKEvent.REQUEST_ERROR, requestUID, error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            }
        });

        return ok();
    }
}
