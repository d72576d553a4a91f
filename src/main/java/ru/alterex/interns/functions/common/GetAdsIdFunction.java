/*
 * Fetches the device advertising ID on a new background thread and reports it later as an ADS_ID
 * status event, so callers must listen for that event rather than use the return value.
 */
package ru.alterex.interns.functions.common;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ru.alterex.interns.InternsMobileCommonContext;
import ru.alterex.interns.events.common.CommonEvent;

public class GetAdsIdFunction extends CommonFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		log(context, "GetAdsIdFunction");
		final InternsMobileCommonContext imContext = (InternsMobileCommonContext) context;
		final Context appContext = imContext.getActivity().getApplicationContext();
		
		// The lookup blocks, so it runs off the calling thread; if it throws, onException handles
		// it and no ADS_ID event is sent.
		new Thread(new Runnable()
		{
			@Override
			public void run ()
			{
				try
				{
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
					String adId = adInfo.getId();
					imContext.dispatchStatusEventAsync(CommonEvent.ADS_ID, adId);
				}
				catch (Exception e)
				{
					onException(e);
				}
			}
		}).start();
		
		return ok();
	}
}
