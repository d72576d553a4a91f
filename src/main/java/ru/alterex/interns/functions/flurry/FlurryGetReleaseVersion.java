/*
 * Returns the Flurry release version string through ok(). The agent version is fetched only for
 * the log line and is not returned.
 */
package ru.alterex.interns.functions.flurry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.flurry.android.FlurryAgent;

public class FlurryGetReleaseVersion extends FlurryFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "FlurryGetReleaseVersion");

        String releaseVersion = FlurryAgent.getReleaseVersion();
        Integer agentVersion = FlurryAgent.getAgentVersion();

        log(context, "Release version: " + releaseVersion + "(" + agentVersion + ")");

        return ok(releaseVersion);
    }

}
