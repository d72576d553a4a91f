/*
 * Starts the ad SDK with a publisher id and integer flags from ActionScript, then registers
 * listeners for the interstitial, video, incentivized and banner formats. If start throws, the
 * exception is logged and none of the listeners are set.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.heyzap.sdk.extensions.air.HeyzapAdDisplayListener;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class StartAdsFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// Both arguments are required. A null args array, fewer than two entries, or a null
			// entry throws before start is reached, so the SDK stays unstarted.
			String publisherId = args[0].getAsString();
			int flags = args[1].getAsInt();

			HeyzapAds.framework = "air";
			HeyzapAds.start(publisherId, context.getActivity(), flags);

			// set AdDisplayListeners
			InterstitialAd.setOnStatusListener(new HeyzapAdDisplayListener("interstitial"));
			VideoAd.setOnStatusListener(new HeyzapAdDisplayListener("video"));
			// A single listener instance receives both status callbacks and incentive-result
			// callbacks for incentivized ads.
			HeyzapAdDisplayListener incentivizedListener = new HeyzapAdDisplayListener("incentivized");
			IncentivizedAd.setOnStatusListener(incentivizedListener);
			IncentivizedAd.setOnIncentiveResultListener(incentivizedListener);
			BannerAd.setBannerListener(new HeyzapAdDisplayListener("banner"));
		} catch (Exception e) {
			HeyzapExtension.log(e);
		}
		return null;
	}
}
