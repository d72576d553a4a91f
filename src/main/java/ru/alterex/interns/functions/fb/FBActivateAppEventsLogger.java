/*
 * Turns on Facebook app-event logging for the application and, when the extension already marks
 * the app as resumed, reports that resume to Facebook's lifecycle tracker.
 */
package ru.alterex.interns.functions.fb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;

import ru.alterex.interns.InternsMobileExtension;

public class FBActivateAppEventsLogger extends FBFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		log(context, "FBActivateAppEventsLogger");
		
		AppEventsLogger.activateApp(context.getActivity().getApplication());
		// Without this step, an activity that resumed before activation would not be reported to
		// the tracker as resumed.
		if (InternsMobileExtension.getInstance().isResumed())
		{
			ActivityLifecycleTracker.onActivityResumed(context.getActivity());
		}
		
		return ok();
	}
}
