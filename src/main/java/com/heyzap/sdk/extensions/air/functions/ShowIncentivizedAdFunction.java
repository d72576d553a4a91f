/*
 * Shows an incentivized ad in the AIR activity. It passes an optional tag and an optional second
 * string argument through to the display call. With no arguments, the plain display overload is
 * used.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class ShowIncentivizedAdFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if(args != null && args.length != 0) {
				// Each value is read only if its argument exists, and null or empty strings become
				// null. For example, with one argument "level1", display gets tag "level1" and
				// autoFetch null.
				String tag = null, autoFetch=null;
				if(args.length >= 1) {
					FREObject tagObj = args[0];
					tag = tagObj == null || tagObj.getAsString().isEmpty() ? null : tagObj.getAsString();
				}
				if(args.length >= 2) {
					FREObject autoF = args[1];
					autoFetch = autoF == null || autoF.getAsString().isEmpty() ? null : autoF.getAsString();
				}
				IncentivizedAd.display(context.getActivity(), tag, autoFetch);
			} else {
				IncentivizedAd.display(context.getActivity());
			}
		} catch (Exception e) {
			HeyzapExtension.log(e);
		}
		return null;
	}
}
