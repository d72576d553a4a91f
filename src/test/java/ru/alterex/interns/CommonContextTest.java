/*
 * Drives the "common" extension context through the AirHost harness under Robolectric and checks
 * each function's return value or the status events it records. Synchronous results come back as
 * FREObjects. Asynchronous outcomes appear in host.events() as strings of the form "context code
 * level". The device-id tests first clear the id cached in GetDeviceIDFunction, so whichever call
 * comes next has to work the id out again.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import host.AirHost;
import ru.alterex.interns.functions.common.GetDeviceIDFunction;

@RunWith(RobolectricTestRunner.class)
public class CommonContextTest {

    /**
     * Unwraps a string result and lets any exception from getAsString fail the test instead of
     * being handled here.
     */
    private static String string(FREObject value) throws Exception {
        return value.getAsString();
    }

    @Test
    public void initStoresThePublicKeyAndDeviceFactsComeFromAndroid() throws Exception {
        AirHost host = new AirHost();
        // One argument is the right count, so init returns true and the key becomes readable from
        // the static getter afterwards.
        assertTrue(host.call("common", "init", "KEY").getAsBool());
        assertEquals("KEY", InternsMobileExtension.getPublicKey());
        // getOS puts "Android " in front of the release string, while getOSVersion returns the
        // bare release string.
        assertEquals("Android " + Build.VERSION.RELEASE, string(host.call("common", "getOS")));
        assertEquals(Build.VERSION.RELEASE, string(host.call("common", "getOSVersion")));
        assertEquals(Build.VERSION.SDK_INT, host.call("common", "getOSVersionCode").getAsInt());
        assertEquals(Build.MANUFACTURER, string(host.call("common", "getManufacturer")));
        assertEquals(Build.MODEL, string(host.call("common", "getModel")));
        assertEquals(Build.BRAND, string(host.call("common", "getBrand")));
        // The return value is not checked; the call only has to complete without throwing.
        host.call("common", "nativeLog", "text");
    }

    @Test
    public void aWrongArgumentCountGivesTheErrorEventAndFalse() throws Exception {
        AirHost host = new AirHost();
        // A missing argument is turned into a false result plus one ERROR event carrying 5001, not
        // into an exception reaching the caller.
        assertFalse(host.call("common", "init").getAsBool());
        assertEquals("common 5001:5001 ERROR", host.events().get(0));
    }

    @Test
    public void deviceIdIsAUuidKeptAcrossLaunchesWithoutAndroidId() throws Exception {
        AirHost host = new AirHost();
        // A null ANDROID_ID makes getDeviceID take its fallback path and generate a random UUID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // The anonymous subclass's instance initializer clears _uid, so the host's getDeviceID
        // cannot return an id cached by an earlier test.
        new GetDeviceIDFunction() { { _uid = null; } };
        String id = string(host.call("common", "getDeviceID"));
        // UUID.fromString throws on malformed text, which makes this line an assertion that the id
        // has UUID form.
        UUID.fromString(id);
        assertEquals(id, string(host.call("common", "getDeviceID")));
        new GetDeviceIDFunction() { { _uid = null; } }; // a new launch of the app
        // The cache was just cleared and ANDROID_ID is still null, yet a fresh host returns the
        // same id. The generated UUID must therefore be kept outside the in-memory cache.
        assertEquals(id, string(new AirHost().call("common", "getDeviceID")));
    }

    @Test
    public void deviceIdIsDerivedFromAndroidId() throws Exception {
        AirHost host = new AirHost();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        new GetDeviceIDFunction() { { _uid = null; } };
        // With an ANDROID_ID such as "a1b2c3", the id is the name-based (MD5, type 3) UUID of its
        // UTF-8 bytes, so it is the same on every run.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes("UTF-8")).toString(), string(host.call("common", "getDeviceID")));
    }

    @Test
    public void adsIdArrivesAsAnEventAndStaysTheSame() throws Exception {
        AirHost host = new AirHost();
        // getAdsID answers true at once and delivers the id later as an ADS_ID event whose value
        // has the 36-character UUID shape.
        assertTrue(host.call("common", "getAdsID").getAsBool());
        host.call("common", "getAdsID");
        String first = host.events().get(0);
        assertTrue(first, first.matches("common ADS_ID:[0-9a-f-]{36} STATUS"));
        // A second request produces an identical event, so the id does not change between calls.
        assertEquals(first, host.events().get(1));
    }

    @Test
    public void memoryInfoIsAnObjectWithTheDevicesMemoryFacts() throws Exception {
        AirHost host = new AirHost();
        FREObject info = host.call("common", "getMemoryInfo");
        ActivityManager.MemoryInfo device = new ActivityManager.MemoryInfo();
        ((ActivityManager) host.airActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(device);
        assertTrue(info.toString(), info.toString().startsWith("ru.alterex.interns.ane.common.IMMemoryInfo{"));
        // Requiring nonzero and ordered figures keeps the equality checks below from passing on
        // all-zero values.
        assertTrue(device.availMem > 0 && device.totalMem > device.availMem);
        // The byte counts travel as doubles and are compared with a zero delta, so they must match
        // exactly.
        assertEquals(device.availMem, info.getProperty("available").getAsDouble(), 0);
        assertEquals(device.totalMem, info.getProperty("total").getAsDouble(), 0);
        assertEquals(device.threshold, info.getProperty("threshold").getAsDouble(), 0);
        assertEquals(device.lowMemory, info.getProperty("low").getAsBool());
    }

    @Test
    public void openSettingsReportsWhenTheSettingsScreenReturns() throws Exception {
        AirHost host = new AirHost();
        assertTrue(host.call("common", "openSettings").getAsBool());
        assertEquals("common SETTINGS_OPENED STATUS", host.events().get(0));
        host.call("common", "getOS");
        // getOS adds nothing to the event list, so the settings screen produced exactly one event.
        assertEquals(1, host.events().size());
    }

    @Test
    public void trimMemoryIsReportedOnceTheContextExists() throws Exception {
        AirHost host = new AirHost();
        // "trim N" is a harness command that delivers trim level N; before any common context
        // exists, nothing is recorded.
        host.line("trim 15");
        assertTrue(host.events().isEmpty());
        host.context("common");
        host.line("trim 80");
        assertEquals("[common TRIM_MEMORY:80 STATUS]", host.events().toString());
    }
}
