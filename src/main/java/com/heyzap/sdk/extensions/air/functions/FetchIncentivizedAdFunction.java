/*
 * Starts fetching an incentivized ad, using the first ActionScript argument as a tag when one is
 * passed. Exceptions are logged and null is returned.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class FetchIncentivizedAdFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if(args != null && args.length != 0) {
				FREObject taglineObj = args[0];
				// A null or empty tag becomes null. For example, passing "" calls fetch(null),
				// while passing no arguments at all calls the tagless fetch().
				String tagline = taglineObj == null || taglineObj.getAsString().isEmpty() ? null : taglineObj.getAsString();
				IncentivizedAd.fetch(tagline);
			} else {
				IncentivizedAd.fetch();
			}
		} catch (Exception e) {
			HeyzapExtension.log(e);
		}
		return null;
	}
}
