/*
 * Registers the Facebook functions under their AIR names. Once didInit is called, it forwards each
 * access token change to AIR as an ACCESS_TOKEN_CHANGED event. dispose stops the token tracker.
 */
package ru.alterex.interns;

import com.adobe.fre.FREFunction;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

import java.util.Map;

import ru.alterex.interns.events.fb.FBEvent;
import ru.alterex.interns.functions.fb.FBActivateAppEventsLogger;
import ru.alterex.interns.functions.fb.FBAppRequestFunction;
import ru.alterex.interns.functions.fb.FBGetAccessTokenFunction;
import ru.alterex.interns.functions.fb.FBGetSDKVersionFunction;
import ru.alterex.interns.functions.fb.FBGraphRequestFunction;
import ru.alterex.interns.functions.fb.FBInitFunction;
import ru.alterex.interns.functions.fb.FBLoginFunction;
import ru.alterex.interns.functions.fb.FBLogoutFunction;

public class InternsMobileFBContext extends IMContext 
{
    /**
     * Null until didInit runs; dispose stops it and clears it.
     */
    private AccessTokenTracker _accessTokenTracker;
	
	@Override
	protected void setupFunctions( Map<String, FREFunction> functionsToSet )
	{
		functionsToSet.put("init", new FBInitFunction());
		functionsToSet.put("activateAppEventsLogger", new FBActivateAppEventsLogger());
		functionsToSet.put("getSDKVersion", new FBGetSDKVersionFunction());
		functionsToSet.put("login", new FBLoginFunction());
		functionsToSet.put("logout", new FBLogoutFunction());
		functionsToSet.put("getAccessToken", new FBGetAccessTokenFunction());
		functionsToSet.put("graphRequest", new FBGraphRequestFunction());
		functionsToSet.put("appRequest", new FBAppRequestFunction());
	}
    
	@Override
	public void dispose()
	{
        // The null check lets dispose run safely before didInit, or a second time.
        if( _accessTokenTracker != null ) 
		{
        	_accessTokenTracker.stopTracking();
        	_accessTokenTracker = null;
        }
	}
	
	public void didInit()
	{
		// The tracker is created only after SDK init, so token changes before that point produce
		// no event.
		_accessTokenTracker = new AccessTokenTracker() 
        {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) 
            { dispatchStatusEventAsync(FBEvent.ACCESS_TOKEN_CHANGED); }
        };
	}

	@Override
	protected String logPrefix()
	{
		return "FB";
	}
	
}
