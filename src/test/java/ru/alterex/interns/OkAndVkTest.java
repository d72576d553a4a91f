/*
 * Runs the "ok" and "vk" contexts inside the AirHost harness, covering sign-in, tokens, API
 * requests and, for the "ok" context, dialogs. Sign-in screens are answered with "click button1"
 * or "back". Results arrive as events that carry the caller's request id, usually followed by a
 * JSON body that the json helper extracts. One difference shows here: an unknown method comes back
 * from "ok" as a RESULT holding an error_code, but from "vk" as a REQUEST_ERROR.
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.vk.sdk.VKAccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.AirHost;

@RunWith(RobolectricTestRunner.class)
public class OkAndVkTest {

    private final AirHost host = new AirHost();

    @After
    public void tearDown() {
        host.exit();
    }

    /**
     * Checks that the event has the given prefix and the " STATUS" suffix, then parses the text
     * between them. For example, "ok LOGIN_SUCCESS:{...} STATUS" yields the object.
     */
    private static JSONObject json(String event, String prefix) throws Exception {
        assertTrue(event, event.startsWith(prefix) && event.endsWith(" STATUS"));
        return new JSONObject(event.substring(prefix.length(), event.length() - " STATUS".length()));
    }

    private void okLogin() throws Exception {
        // init takes two strings here, and login takes a mode name and a scope list. The click
        // agrees on the sign-in screen.
        host.call("ok", "init", "512000000000", "CBAKEY");
        host.call("ok", "login", "ANY", Arrays.asList("VALUABLE_ACCESS"));
        host.line("click button1");
    }

    @Test
    public void okLoginGivesTokensThatTheCheckFindsUntilLogout() throws Exception {
        okLogin();
        JSONObject login = json(host.events().get(0), "ok LOGIN_SUCCESS:");
        // Unlike "fb" and "vk", "ok" sends no token-change event with login; LOGIN_SUCCESS is the
        // only one.
        assertEquals(1, host.events().size());
        assertTrue(host.top() == host.airActivity);
        // The number is a request id that the answering event echoes, as in
        // ACCESS_TOKEN_SUCCESS:7.
        host.call("ok", "getAccessToken", 7);
        JSONObject check = json(host.events().get(1), "ok ACCESS_TOKEN_SUCCESS:7:");
        // The check returns the same token and secret as the login, plus the signed-in user.
        assertEquals(login.getString("access_token"), check.getString("access_token"));
        assertEquals(login.getString("session_secret_key"), check.getString("session_secret_key"));
        assertTrue(check.has("logged_in_user"));
        host.call("ok", "logout");
        host.call("ok", "getAccessToken", 8);
        // After logout, the check for id 8 fails with a fixed message.
        assertEquals("ok ACCESS_TOKEN_ERROR:8:No valid token is available STATUS", host.events().get(2));
    }

    @Test
    public void okBackInTheSignInScreenIsOneLoginError() throws Exception {
        host.call("ok", "init", "512000000000", "CBAKEY");
        host.call("ok", "login", "WEBVIEW_OAUTH", Collections.emptyList());
        host.line("back");
        // Backing out produces exactly one LOGIN_ERROR with the cancel message.
        assertEquals(Collections.singletonList("ok LOGIN_ERROR:Authorization was canceled STATUS"), host.events());
    }

    @Test
    public void okRequestsAndTheSdkSessionKey() throws Exception {
        okLogin();
        // The arguments are the method, the parameter names, the parameter values, a list of flags
        // and a request id.
        host.call("ok", "request", "users.getCurrentUser", Collections.emptyList(), Collections.emptyList(), Arrays.asList("SIGNED"), 1);
        host.call("ok", "request", "users.getCurrentUser", null, null, Arrays.asList("SDK_SESSION"), 2);
        host.call("ok", "request", "", null, null, null, 3);
        host.call("ok", "request", "no.such", null, null, null, 4);
        List<String> events = host.eventsAfter(1);
        assertTrue(events.get(0), events.get(0).startsWith("ok API_REQUEST_RESULT:1:{\"uid\":"));
        // An SDK_SESSION request without a session key set fails with code 5000 and an
        // IllegalArgumentException.
        assertTrue(events.get(1), events.get(1).startsWith("ok API_REQUEST_ERROR:2:5000:java.lang.IllegalArgumentException"));
        assertTrue(events.get(2), events.get(2).startsWith("ok API_REQUEST_ERROR:3:5000:"));
        // An unknown method is not an error event; the API's error_code comes back inside a
        // RESULT.
        assertTrue(events.get(3), events.get(3).startsWith("ok API_REQUEST_RESULT:4:{\"error_code\":3"));
        assertTrue(host.call("ok", "setSDKSessionKey", "session-key").getAsBool());
        // Re-running init makes a new instance, which still finds the key set just before.
        host.call("ok", "init", "512000000000", "CBAKEY"); // a new instance finds the key again
        host.call("ok", "request", "users.getLoggedInUser", null, null, Arrays.asList("SDK_SESSION"), 5);
        // With the key set, the result is a JSON string, so its body starts with a quote.
        assertTrue(host.lastEvent(), host.lastEvent().startsWith("ok API_REQUEST_RESULT:5:\""));
        host.call("ok", "logout");
        host.call("ok", "request", "users.getLoggedInUser", null, null, Arrays.asList("SDK_SESSION"), 6);
        // After logout, the same SDK_SESSION request fails with 5000 again.
        assertTrue(host.lastEvent(), host.lastEvent().startsWith("ok API_REQUEST_ERROR:6:5000:"));
    }

    @Test
    public void okDialogsSendOneResultOrOneError() throws Exception {
        okLogin();
        // Each dialog takes its list arguments and a request id; the click completes this one.
        host.call("ok", "performInvite", Arrays.asList("text"), Arrays.asList("Join"), 5);
        host.line("click button1");
        host.call("ok", "performSuggest", Collections.emptyList(), Collections.emptyList(), 6);
        // Backing out of the suggest dialog gives one ERROR with the cancel message.
        host.line("back");
        host.call("ok", "performPosting", "{\"media\":[]}", true, Collections.emptyList(), Collections.emptyList(), 7);
        host.line("click button1");
        List<String> events = host.eventsAfter(1);
        // Exactly one event comes from each of the three dialogs.
        assertEquals(3, events.size());
        assertEquals("ok", json(events.get(0), "ok PERFORM_INVITE_RESULT:5:").getString("result"));
        assertEquals("ok PERFORM_SUGGEST_ERROR:6:The dialog was canceled STATUS", events.get(1));
        assertTrue(json(events.get(2), "ok PERFORM_POSTING_RESULT:7:").has("id"));
        // With too few arguments, performPosting returns false.
        assertFalse(host.call("ok", "performPosting", "x").getAsBool());
    }

    private void vkLogin(String... scope) throws Exception {
        // init takes a number and a version string; login takes the scope list.
        host.call("vk", "init", 5000000, "5.52");
        host.call("vk", "login", Arrays.asList(scope));
        host.line("click button1");
    }

    @Test
    public void vkLoginGivesATokenWithTheScopesAskedFor() throws Exception {
        vkLogin("friends", "email");
        // "vk" reports the token change before LOGIN_SUCCESS.
        assertEquals(Arrays.asList("vk ACCESS_TOKEN_CHANGED STATUS", "vk LOGIN_SUCCESS STATUS"), host.events());
        FREObject token = host.call("vk", "getAccessToken");
        assertEquals(VKAccessToken.currentToken().accessToken, token.getProperty("accessToken").getAsString());
        FREArray scope = (FREArray) token.getProperty("scope");
        assertEquals(2, scope.getLength());
        // Scopes keep the order they were asked in.
        assertEquals("friends", scope.getObjectAt(0).getAsString());
        assertEquals("1.6.7", host.call("vk", "getSDKVersion").getAsString());
        host.call("vk", "logout");
        assertNull(host.call("vk", "getAccessToken"));
        // Logout clears the token and reports only ACCESS_TOKEN_CHANGED.
        assertEquals("vk ACCESS_TOKEN_CHANGED STATUS", host.lastEvent());
    }

    @Test
    public void vkBackInTheSignInScreenIsOneCanceledError() throws Exception {
        host.call("vk", "init", 5000000, "5.52");
        host.call("vk", "login", Arrays.asList("friends"));
        host.line("back");
        assertEquals(Collections.singletonList("vk LOGIN_ERROR:5005:-102:User canceled request STATUS"), host.events());
        // Without a scope argument, login returns false.
        assertFalse(host.call("vk", "login").getAsBool());
    }

    @Test
    public void vkRequestsAnswerForTheSignedInUser() throws Exception {
        host.call("vk", "init", 5000000, "5.52");
        host.call("vk", "request", "users.get", null, null, null, 1);
        // Before login, the request fails and the event carries the request id, 5005, -101, the
        // API's own code and its message.
        assertEquals("vk REQUEST_ERROR:1:5005:-101:5:User authorization failed: no access_token passed. STATUS", host.lastEvent());
        vkLogin("friends");
        // The numeric argument before the request id is passed as 2 here; the names and values
        // pair up by index.
        host.call("vk", "request", "users.get", Arrays.asList("fields"), Arrays.asList("photo_50"), 2, 2);
        JSONObject user = json(host.lastEvent(), "vk REQUEST_RESULT:2:").getJSONArray("response").getJSONObject(0);
        assertEquals(VKAccessToken.currentToken().userId, String.valueOf(user.getLong("id")));
        host.call("vk", "request", "no.such", null, null, null, 3);
        // An unknown method comes back as a REQUEST_ERROR, not as a result holding an error.
        assertEquals("vk REQUEST_ERROR:3:5005:-101:3:Unknown method passed STATUS", host.lastEvent());
    }
}
