/*
 * Opens the ad SDK's test activity on top of the AIR activity and returns null.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class ShowMediationTestSuite implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			HeyzapAds.startTestActivity(context.getActivity());
		}
		catch (Throwable e) {
            HeyzapExtension.log(e);
		}

		return null;
	}

}
