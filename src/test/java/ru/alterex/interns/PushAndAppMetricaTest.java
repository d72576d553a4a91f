/*
 * Exercises the extension's push and AppMetrica contexts through AirHost, which calls extension
 * functions by context and name and records each dispatched status event as "context code level"
 * text. The push tests use getToken calls and raw "push {...}" input lines. The AppMetrica tests
 * check return values and also what the code writes to the Android log, which is read back through
 * Robolectric's ShadowLog. Some tests switch native logging on, and the @After step turns it back
 * to the build's default.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yandex.metrica.YandexMetrica;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import host.AirHost;

@RunWith(RobolectricTestRunner.class)
public class PushAndAppMetricaTest {

    /**
     * A host input line: the word push, then a message as JSON. The nested data object, the
     * notification object and the titleLocalizationArgs array let the JSON test check that each
     * level survives into the dispatched event.
     */
    private static final String MESSAGE = "push {\"from\": \"sender\", \"messageId\": \"m-1\", \"data\": {\"k\": \"v\"},"
            + " \"notification\": {\"title\": \"T\", \"body\": \"B\", \"titleLocalizationArgs\": [\"a\", \"b\"]}}";

    @After
    public void logsBackOff() {
        // Tests set this static flag to true, so it is reset after each one to on in
        // non-production builds only; otherwise a test could leave logging on for the next.
        InternsMobileExtension.nativeLogEnabled = !IMBuildSettings.PRODUCTION;
    }

    private static boolean logged(String text) {
        // True when any captured log message contains text as a substring; the whole log is
        // scanned on each call, so entries from earlier steps of the same test also match.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void theTokenIsMadeOnceAndItsRefreshReported() throws Exception {
        AirHost host = new AirHost();
        String token = host.call("push", "getToken").getAsString();
        // The second call must return the same token and the event list must hold exactly one
        // refresh, so the token is made and reported on the first call only.
        assertEquals(token, host.call("push", "getToken").getAsString());
        assertEquals(Collections.singletonList("push TOKEN_REFRESH:" + token + " STATUS"), host.events());
    }

    @Test
    public void aPushMessageReachesActionScriptAsJson() throws Exception {
        AirHost host = new AirHost();
        host.context("push");
        host.line(MESSAGE);
        String event = host.events().get(0);
        assertTrue(event, event.startsWith("push MESSAGE_RECEIVED:{") && event.endsWith("} STATUS"));
        // Drops the fixed prefix and the trailing level so only the payload is parsed; "push
        // MESSAGE_RECEIVED:{...} STATUS" leaves "{...}".
        JSONObject json = new JSONObject(event.substring("push MESSAGE_RECEIVED:".length(), event.length() - " STATUS".length()));
        assertEquals("sender", json.getString("from"));
        assertEquals("m-1", json.getString("messageId"));
        assertEquals("v", json.getJSONObject("data").getString("k"));
        assertEquals("B", json.getJSONObject("notification").getString("body"));
        assertEquals("b", json.getJSONObject("notification").getJSONArray("titleLocalizationArgs").getString(1));
        // The message had no to field, so none may be added.
        assertFalse(json.has("to"));
    }

    @Test
    public void withoutAPushContextAMessageIsOnlyLogged() throws Exception {
        InternsMobileExtension.nativeLogEnabled = true;
        AirHost host = new AirHost();
        host.line(MESSAGE);
        // No push context was opened with host.context, so nothing is dispatched; the message
        // appears only in the log, which is why logging was switched on first.
        assertTrue(host.events().isEmpty());
        assertTrue(logged("[PUSH] Message Received. From: sender"));
    }

    @Test
    public void appMetricaReportsEventsAndErrorsToTheSdk() throws Exception {
        InternsMobileExtension.nativeLogEnabled = true;
        AirHost host = new AirHost();
        host.context("push");
        assertTrue(host.call("appMetrica", "init", "00000000-0000-0000-0000-000000000000", "1.0", 30, true).getAsBool());
        // YandexMetricaPush took the app's push token, which was new
        assertTrue(host.events().get(0), host.events().get(0).startsWith("push TOKEN_REFRESH:"));
        assertTrue(host.call("appMetrica", "reportEvent", "level_up", "{\"level\":2}").getAsBool());
        assertTrue(host.call("appMetrica", "reportEvent", "app_start", "").getAsBool());
        assertTrue(host.call("appMetrica", "reportError", "failed").getAsBool());
        assertTrue(logged("Event received: level_up. With value: {\"level\":2}"));
        assertTrue(logged("Event received: app_start"));
        // the library's own service, declared in the manifest, gets each report
        for (int i = 0; i < 100 && !logged("Event received on service: failed"); i++) host.waitFor(100);
        assertTrue(logged("Event received on service: level_up with value {\"level\":2}"));
        assertTrue(logged("Event received on service: failed"));
        assertEquals(YandexMetrica.getLibraryVersion(), host.call("appMetrica", "getLibraryVersion").getAsString());
    }

    @Test
    public void appMetricaWrongArgumentCountsAreErrors() throws Exception {
        AirHost host = new AirHost();
        assertFalse(host.call("appMetrica", "init", "key").getAsBool());
        assertFalse(host.call("appMetrica", "reportEvent", "name").getAsBool());
        assertFalse(host.call("appMetrica", "reportError").getAsBool());
        // Each of the three calls has too few arguments; each returns false and dispatches one
        // ERROR event with code 5001.
        assertEquals(Collections.nCopies(3, "appMetrica 5001:5001 ERROR"), host.events());
    }
}
