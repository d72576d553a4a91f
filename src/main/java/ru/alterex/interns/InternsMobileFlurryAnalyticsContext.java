/*
 * Context for Flurry analytics: it registers seven ActionScript-callable functions and configures
 * and builds the Flurry agent in init. It is also the agent's listener, so a started session is
 * forwarded to ActionScript as a status event. init must run before onSessionStarted can fire,
 * because init is where this object is handed to the builder. The constructor and dispose do
 * nothing.
 */
package ru.alterex.interns;

import android.util.Log;

import com.adobe.fre.FREFunction;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.HashMap;
import java.util.Map;

import ru.alterex.interns.events.flurry.FlurryEvent;
import ru.alterex.interns.functions.flurry.FlurryEndTimedEventFunction;
import ru.alterex.interns.functions.flurry.FlurryGetReleaseVersion;
import ru.alterex.interns.functions.flurry.FlurryInitFunction;
import ru.alterex.interns.functions.flurry.FlurryLogEventFunction;
import ru.alterex.interns.functions.flurry.FlurryLogPaymentFunction;
import ru.alterex.interns.functions.flurry.FlurryOnErrorFunction;
import ru.alterex.interns.functions.flurry.FlurrySetUserDataFunction;

//----------------------------------------------------------------------------------------------
public class InternsMobileFlurryAnalyticsContext extends IMContext implements FlurryAgentListener {

    //----------------------------------------------------------------------------------------------
    public InternsMobileFlurryAnalyticsContext() {



    }
    //----------------------------------------------------------------------------------------------
    @Override
    public Map<String, FREFunction> getFunctions() {

        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put("init", new FlurryInitFunction());
        functions.put("getReleaseVersion", new FlurryGetReleaseVersion());
        functions.put("setUserData", new FlurrySetUserDataFunction());
        functions.put("logEvent", new FlurryLogEventFunction());
        functions.put("endTimedEvent", new FlurryEndTimedEventFunction());
        functions.put("logPayment", new FlurryLogPaymentFunction());
        functions.put("onError", new FlurryOnErrorFunction());

        return functions;

    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void dispose() {



    }
    //----------------------------------------------------------------------------------------------
    protected String logPrefix() {

        return "FLURRY";

    }
    //----------------------------------------------------------------------------------------------
    public void init(String apiKey, String appVersion, Integer sessionContinueSeconds) {

        FlurryAgent.Builder builder = new FlurryAgent.Builder();

        // When extension logging is on, the SDK also logs verbosely and logs its events.
        if (InternsMobileExtension.isLogEnabled()) {

            builder.withLogEnabled(true)
                    .withLogLevel(Log.VERBOSE);

            FlurryAgent.setLogEvents(true);

        }

        // Optional settings are applied only when given; otherwise the SDK defaults stay in place.
        // The version is set through the static setter before build runs.
        if (appVersion != null) {

            FlurryAgent.setVersionName(appVersion);

        }

        if (sessionContinueSeconds != null) {

            // The 1000L literal makes the product a long, so large second counts cannot overflow
            // int; 10 seconds becomes 10000 ms.
            builder.withContinueSessionMillis(sessionContinueSeconds * 1000L);

        }

        // build initializes the agent with the FREContext's activity and the API key, with
        // uncaught-exception capture on and this context as the listener whose onSessionStarted is
        // called.
        builder.withCaptureUncaughtExceptions(true)
                .withListener(this)
                .build(getActivity(), apiKey);

    }
    //----------------------------------------------------------------------------------------------
    @Override
    public void onSessionStarted() {

        // Sends the event's name alone at STATUS level.
        dispatchStatusEventAsync(FlurryEvent.SESSION_STARTED);

    }
    //----------------------------------------------------------------------------------------------

}
//----------------------------------------------------------------------------------------------
