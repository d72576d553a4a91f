/*
 * Checks InternsMobileExtension as the factory and owner of the extension's contexts.
 * createContext maps each type string to one context class. dispose drops the contexts and the
 * static instance. Pausing and resuming the AIR activity is reflected in isResumed.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AirHost;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

    @Test
    public void createContextGivesEachTypeItsContextAndNullForAnUnknownType() {
        InternsMobileExtension extension = new AirHost().extension;
        // The types and classes arrays are parallel: index i of one must match index i of the
        // other, so additions go into both at the same position.
        String[] types = {"common", "fb", "ok", "vk", "billing", "storage", "apkExpansion", "appMetrica",
                "videoPlayer", "permissions", "gameService", "push"};
        Class<?>[] classes = {InternsMobileCommonContext.class, InternsMobileFBContext.class, InternsMobileOKContext.class,
                InternsMobileVKContext.class, InternsMobileBillingContext.class, InternsMobileStorageContext.class,
                InternsMobileAPKExpansionContext.class, InternsMobileAppMetricaContext.class,
                InternsMobileVideoPlayerContext.class, InternsMobilePermissionManager.class, InternsMobileGameService.class,
                InternsMobilePushContext.class};
        for (int i = 0; i < types.length; i++) {
            IMContext context = (IMContext) extension.createContext(types[i]);
            assertEquals(types[i], classes[i], context.getClass());
            // Each context must register at least one function, otherwise ActionScript would have
            // nothing to call on it.
            assertFalse(types[i], context.getFunctions().isEmpty());
        }
        // The static getInstance returns the very extension the host created, not a copy.
        assertSame(InternsMobileExtension.getInstance(), extension);
        // An unknown type yields null rather than an exception.
        assertNull(extension.createContext("adMob"));
    }

    @Test
    public void disposeDropsTheContextsAndTheInstance() {
        AirHost host = new AirHost();
        host.context("common");
        // Creating a context through the host leaves the extension in the resumed state.
        assertTrue(host.extension.isResumed());
        // After dispose, the common context, the resumed flag and the static instance are all
        // cleared.
        host.extension.dispose();
        assertNull(host.extension.common());
        assertFalse(host.extension.isResumed());
        assertNull(InternsMobileExtension.getInstance());
    }

    @Test
    public void activityStateChangesReachTheExtension() {
        AirHost host = new AirHost();
        // Playing a video takes the foreground away from the AIR activity, so the extension sees a
        // pause until stop brings the activity back.
        host.call("videoPlayer", "play", "http://localhost/v.mp4", "Skip", -1, -1);
        assertFalse(host.extension.isResumed());
        host.call("videoPlayer", "stop");
        assertTrue(host.extension.isResumed());
    }
}
