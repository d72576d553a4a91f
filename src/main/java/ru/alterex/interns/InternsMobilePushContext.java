/*
 * Lets AIR fetch the Firebase instance ID token through getToken. Refreshed tokens reach AIR as
 * TOKEN_REFRESH events when onTokenRefresh is called with the new value.
 */
package ru.alterex.interns;

import com.adobe.fre.FREFunction;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import ru.alterex.interns.events.push.PushEvent;
import ru.alterex.interns.functions.push.PushGetTokenFunction;

public class InternsMobilePushContext extends IMContext 
{
	public static final String TAG = "PUSH";
	
	@Override
	protected void setupFunctions( Map<String, FREFunction> functionsToSet )
	{
		functionsToSet.put( "getToken", new PushGetTokenFunction() );
	}

	@Override
	protected String logPrefix()
	{ return TAG; }

	@Override
	public void dispose() 
	{}
	
	/**
	 * Reads the current token from FirebaseInstanceId on every call, and nothing is cached.
	 */
	public String getToken()
	{ return FirebaseInstanceId.getInstance().getToken(); }
	
	public void onTokenRefresh( String token )
	{ this.dispatchStatusEventAsync(PushEvent.TOKEN_REFRESH, token); }
}
