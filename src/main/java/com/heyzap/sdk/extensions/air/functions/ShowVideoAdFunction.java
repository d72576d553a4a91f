/*
 * Shows a video ad in the AIR activity, using the first argument as a tag when one is passed.
 * Errors are logged and null is returned.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.VideoAd;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class ShowVideoAdFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			if(args != null && args.length != 0) {
				FREObject tagObj = args[0];
				// A null or empty tag is passed to display as null. With no arguments, the tagless
				// display overload is called instead.
				String tag = tagObj == null || tagObj.getAsString().isEmpty() ? null : tagObj.getAsString();
				VideoAd.display(context.getActivity(), tag);
			} else {
				VideoAd.display(context.getActivity());
			}
		} catch (Exception e) {
			HeyzapExtension.log(e);
		}
		return null;
	}
}
