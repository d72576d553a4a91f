/*
 * Registers the Odnoklassniki SDK functions and holds the app id and SDK instance handed over by
 * didInit. The function classes read those through appId() and ok(). Both values are null before
 * didInit. dispose clears only the SDK instance, so the app id remains.
 */
package ru.alterex.interns;

import com.adobe.fre.FREFunction;

import java.util.Map;

import ru.alterex.interns.functions.ok.OKGetAccessTokenFunction;
import ru.alterex.interns.functions.ok.OKInitFunction;
import ru.alterex.interns.functions.ok.OKLoginFunction;
import ru.alterex.interns.functions.ok.OKLogoutFunction;
import ru.alterex.interns.functions.ok.OKPerformInviteFunction;
import ru.alterex.interns.functions.ok.OKPerformPostingFunction;
import ru.alterex.interns.functions.ok.OKPerformSuggestFunction;
import ru.alterex.interns.functions.ok.OKRequestFunction;
import ru.alterex.interns.functions.ok.OKSetSDKSessionKeyFunction;
import ru.ok.android.sdk.Odnoklassniki;

public class InternsMobileOKContext extends IMContext 
{
    /**
     * Set only by didInit; dispose leaves it in place.
     */
    private String _appId;
    private Odnoklassniki _odnoklassniki;
	
	@Override
	protected void setupFunctions( Map<String, FREFunction> functionsToSet )
	{
		functionsToSet.put("init", new OKInitFunction());
		functionsToSet.put("login", new OKLoginFunction());
		functionsToSet.put("logout", new OKLogoutFunction());
		functionsToSet.put("getAccessToken", new OKGetAccessTokenFunction());
		functionsToSet.put("request", new OKRequestFunction());
		functionsToSet.put("setSDKSessionKey", new OKSetSDKSessionKeyFunction());
		functionsToSet.put("performInvite", new OKPerformInviteFunction());
		functionsToSet.put("performSuggest", new OKPerformSuggestFunction());
		functionsToSet.put("performPosting", new OKPerformPostingFunction());
	}
    
	@Override
	public void dispose()
	{
		// After this, ok() returns null until didInit runs again.
		_odnoklassniki = null;
	}

	@Override
	protected String logPrefix() {
		return "OK";
	}
	
	/**
	 * Stores both values as given, with no null check, and replaces any earlier pair on a repeated
	 * call.
	 */
	public void didInit( String appId, Odnoklassniki odnoklassniki )
	{
		_appId = appId;
		_odnoklassniki = odnoklassniki;
	}
	
	public String appId()
	{
		return _appId;
	}
	
	/**
	 * Returns null before didInit and after dispose, so callers must check for null.
	 */
	public Odnoklassniki ok()
	{
		return _odnoklassniki;
	}
}
