/*
 * Displays a banner in the AIR activity at the top or the bottom, reading an optional position
 * string and an optional tag from the ActionScript arguments. A missing, null or empty tag falls
 * back to Constants.DEFAULT_TAG rather than null.
 */
package com.heyzap.sdk.extensions.air.functions;

import android.view.Gravity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.internal.Constants;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

import java.util.Locale;

public class ShowBannerAdFunction implements FREFunction {
	private static String POSITION_TOP = "top";
	private static String POSITION_BOTTOM = "bottom";
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String tagline = Constants.DEFAULT_TAG;
			int position = Gravity.TOP;
			if(args != null && args.length > 0) {
				// Matching ignores case, so "Bottom" selects Gravity.BOTTOM. Any other string,
				// such as "center", keeps Gravity.TOP. A null first argument throws here and is
				// only logged, so nothing is displayed.
				String pos = args[0].getAsString().toLowerCase(Locale.US);
				if(pos.equals(POSITION_BOTTOM))
					position = Gravity.BOTTOM;
				if(args.length > 1) {
					FREObject taglineObj = args[1];
					tagline = taglineObj == null || taglineObj.getAsString().isEmpty() ? Constants.DEFAULT_TAG : taglineObj.getAsString();
				}
			}
			BannerAd.display(context.getActivity(), position, tagline);
		} catch (Exception e) {
			HeyzapExtension.log(e);
		}
		return null;
	}
}
