/*
 * Asks whether an interstitial ad is available, optionally for the tag in the first argument. The
 * answer is returned to ActionScript as a Boolean FREObject.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class InterstitialAdAvailableFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject ret = null;
		try {
			Boolean res = false;
			if(args != null && args.length != 0) {
				FREObject taglineObj = args[0];
				// A null or empty tag becomes null before the lookup. With no arguments, the
				// tagless isAvailable() is used instead.
				String tagline = taglineObj == null || taglineObj.getAsString().isEmpty() ? null : taglineObj.getAsString();
				res = InterstitialAd.isAvailable(tagline);
			} else {
				res = InterstitialAd.isAvailable();
			}
			ret = FREObject.newObject(res);
		} catch (Exception e) {
			// On failure ret stays null, so the caller receives null rather than false.
			HeyzapExtension.log(e);
		}
		return ret;
	}
}
