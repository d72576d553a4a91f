/*
 * Hides the current banner ad when called from ActionScript. An exception is logged rather than
 * passed back, and the function returns null.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class HideBannerAdFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			BannerAd.hide();
		} catch (Exception e) {
			HeyzapExtension.log(e);
		}
		return null;
	}
}
