/*
 * Reports the current banner view's left, top, width and height to ActionScript as a new
 * flash.geom.Rectangle. If no banner view exists, or it has no parent, the rectangle is returned
 * with its default fields.
 */
package com.heyzap.sdk.extensions.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.extensions.air.HeyzapExtension;

public class BannerAdDimensionsFunction implements FREFunction {
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject ret = null;
		try {
			final BannerAdView view = BannerAd.getCurrentBannerAdView();
			ret = FREObject.newObject("flash.geom.Rectangle", null);
			// Bounds are copied only from a view that is attached to a parent. An unattached or
			// missing view leaves the rectangle unset rather than returning null.
			if(view != null && view.getParent() != null) {
				ret.setProperty("x", FREObject.newObject(view.getLeft()));
				ret.setProperty("y", FREObject.newObject(view.getTop()));
				ret.setProperty("width", FREObject.newObject(view.getWidth()));
				ret.setProperty("height", FREObject.newObject(view.getHeight()));
			}
		} catch (Exception e) {
			HeyzapExtension.log(e);
			// Any failure, including creating the Rectangle, returns null instead of a partly
			// filled object.
			ret = null;
		}
		return ret;
	}
}
