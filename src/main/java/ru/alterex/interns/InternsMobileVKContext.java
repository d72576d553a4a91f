/*
 * Registers the VK SDK functions and starts an access token tracker once didInit is called. The
 * tracker reports each token change as ACCESS_TOKEN_CHANGED. The two dispatchStatusErrorEventAsync
 * overloads turn a VKError into a string array sent with an event, with or without a request id.
 */
package ru.alterex.interns;

import android.support.annotation.Nullable;

import com.adobe.fre.FREFunction;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.api.VKError;

import java.util.Map;

import ru.alterex.interns.events.IMEvent;
import ru.alterex.interns.events.vk.VKEvent;
import ru.alterex.interns.functions.vk.VKGetAccessTokenFunction;
import ru.alterex.interns.functions.vk.VKGetSDKVersionFunction;
import ru.alterex.interns.functions.vk.VKInitFunction;
import ru.alterex.interns.functions.vk.VKLoginFunction;
import ru.alterex.interns.functions.vk.VKLogoutFunction;
import ru.alterex.interns.functions.vk.VKRequestFunction;

public class InternsMobileVKContext extends IMContext 
{
    /**
     * Null until didInit runs; function classes reach it through accessTokenTracker(), and dispose
     * stops and clears it.
     */
    private VKAccessTokenTracker _accessTokenTracker;
	
	@Override
	protected void setupFunctions( Map<String, FREFunction> functionsToSet )
	{
		functionsToSet.put("init", new VKInitFunction());
        functionsToSet.put("getSDKVersion", new VKGetSDKVersionFunction());
		functionsToSet.put("login", new VKLoginFunction());
		functionsToSet.put("logout", new VKLogoutFunction());
		functionsToSet.put("getAccessToken", new VKGetAccessTokenFunction());
		functionsToSet.put("request", new VKRequestFunction());
	}
    
	@Override
	public void dispose()
	{
        if( _accessTokenTracker != null ) 
		{
        	_accessTokenTracker.stopTracking();
        	_accessTokenTracker = null;
        }
	}
	
	public void didInit()
	{
		_accessTokenTracker = new VKAccessTokenTracker() {
            @Override
            public void onVKAccessTokenChanged(@Nullable VKAccessToken oldToken, @Nullable VKAccessToken newToken)
            {
                // Token values are not written to the log, only whether they are present
                String oldTokenStr = (oldToken != null) ? "<set>" : "null";
                String newTokenStr = (newToken != null) ? "<set>" : "null";
                log("onVKAccessTokenChanged. Old token: " + oldTokenStr + ", new token: " + newTokenStr);

                // No token data goes with the event.
                dispatchStatusEventAsync(VKEvent.ACCESS_TOKEN_CHANGED);
            }
        };
		// Tracking is started explicitly here, and stopTracking in dispose undoes it.
		_accessTokenTracker.startTracking();
	}
	
	public VKAccessTokenTracker accessTokenTracker()
	{
		return _accessTokenTracker;
	}

	@Override
	protected String logPrefix() {
		return "VK";
	}

	public void dispatchStatusErrorEventAsync(IMEvent ev, VKError error)
            throws IllegalArgumentException, IllegalStateException {
        // Sends the event with the string array built by argsForEventByVKError.
        dispatchStatusEventAsync(ev, argsForEventByVKError(error));
    }

    public void dispatchStatusErrorEventAsync(IMEvent ev, int requestUID, VKError error)
            throws IllegalArgumentException, IllegalStateException
    {
        // Same as the overload above, but the request id goes before the error strings.
        dispatchStatusEventAsync(ev, requestUID, argsForEventByVKError(error));
    }

    /**
     * Every array starts with the SPECIAL_ERROR type code and the VK error code as strings; the
     * rest depends on that code.
     */
    private String[] argsForEventByVKError(VKError error)
    {
        String[] args = null;

        String code = String.valueOf(error.errorCode);
        String type = IMError.SPECIAL_ERROR.codeStr();

        switch (error.errorCode)
        {
            case -101:
                // For -101 this adds the API error code (0 when apiError is null) and the API
                // message, or the top-level message when apiError is null. For example, errorCode
                // -101 with apiError code 5 gives {type, "-101", "5", apiError message}.
                args = new String[] { type, code, String.valueOf((error.apiError != null) ? error.apiError.errorCode : 0),
                        (error.apiError != null) ? error.apiError.errorMessage : error.errorMessage };
                break;

            case -105:
            case -104:
            case -103:
            case -102:
                // These four codes add only the error message, giving a three-element array.
                args = new String[] { type, code, error.errorMessage };
                break;

            default:
                // Any other code adds the HTTP error's string form, or the error message when
                // httpError is null.
                args = new String[] { type, code, (error.httpError != null) ? error.httpError.toString() : error.errorMessage };
        }

        return args;
    }
}
