/*
 * Returns the push token held by the extension context to the caller, wrapped by the inherited ok
 * helper.
 */
package ru.alterex.interns.functions.push;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobilePushContext;

public class PushGetTokenFunction extends PushFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		// The cast requires an InternsMobilePushContext; any other context type throws
		// ClassCastException.
		return ok(((InternsMobilePushContext)context).getToken());
	}

}
