/*
 * Exposes permission checks, rationale queries and permission requests to AIR under four function
 * names. The context holds no state of its own, so dispose has nothing to release. Its log output
 * uses the PERMISSIONS prefix.
 */
package ru.alterex.interns;

import com.adobe.fre.FREFunction;

import java.util.Map;

import ru.alterex.interns.functions.permissions.PCheckPermissionFunction;
import ru.alterex.interns.functions.permissions.PIsAvailableFunction;
import ru.alterex.interns.functions.permissions.PRequirePermissions;
import ru.alterex.interns.functions.permissions.PShouldShowRequestPermissionRationaleFunction;

public class InternsMobilePermissionManager extends IMContext
{
	@Override
	protected void setupFunctions( Map<String, FREFunction> functionsToSet )
	{
		// The key strings are the names the AIR side calls.
		functionsToSet.put( "isAvailable", new PIsAvailableFunction() );
		functionsToSet.put( "checkPermission", new PCheckPermissionFunction() );
		functionsToSet.put( "shouldShowRequestPermissionRationale", new PShouldShowRequestPermissionRationaleFunction() );
		functionsToSet.put( "requirePermissions", new PRequirePermissions() );
	}

	@Override
	public void dispose() 
	{}

	@Override
	protected String logPrefix() 
	{ return "PERMISSIONS"; }
	
}
