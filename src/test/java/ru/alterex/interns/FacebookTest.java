/*
 * Runs the "fb" context against the Facebook SDK inside the AirHost harness, covering login and
 * logout, token export, Graph requests and game requests. setUp clears the SDK's current token and
 * calls init, so each test starts signed out with "fb INIT STATUS" as its first event. That is why
 * eventsAfter(1) is used to skip it. Sign-in screens are answered with harness lines such as
 * "click button1" or "back".
 */
package ru.alterex.interns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.AirHost;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private AirHost host;

    @Before
    public void setUp() {
        AccessToken.setCurrentAccessToken(null); // a new launch: nobody signed in
        host = new AirHost();
        host.call("fb", "init");
    }

    @After
    public void tearDown() {
        // Each test gets a new host in setUp, and exit closes it afterwards.
        host.exit();
    }

    /**
     * Asks for the given permissions and agrees on the sign-in screen. The three trailing
     * arguments are passed as false, null and null.
     */
    private void login(String... permissions) throws Exception {
        host.call("fb", "login", Arrays.asList(permissions), false, null, null);
        host.line("click button1");
    }

    @Test
    public void initReportsInitAndTheSdkVersion() throws Exception {
        assertEquals(Collections.singletonList("fb INIT STATUS"), host.events());
        assertTrue(host.call("fb", "activateAppEventsLogger").getAsBool());
        // The version string is fixed, so an SDK upgrade changes this expectation.
        assertEquals("4.14.0", host.call("fb", "getSDKVersion").getAsString());
    }

    @Test
    public void loginGivesATokenWithThePermissionsAskedFor() throws Exception {
        // With no one signed in, getAccessToken returns null rather than an empty object.
        assertNull(host.call("fb", "getAccessToken"));
        login("public_profile", "email");
        // The token-change event comes before LOGIN_SUCCESS.
        assertEquals(Arrays.asList("fb ACCESS_TOKEN_CHANGED STATUS", "fb LOGIN_SUCCESS STATUS"), host.eventsAfter(1));
        // Once login completes, the sign-in screen is gone and the AIR activity is back on top.
        assertTrue(host.top() == host.airActivity);
        FREObject token = host.call("fb", "getAccessToken");
        assertEquals("100000000000000", token.getProperty("appId").getAsString());
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), token.getProperty("vid").getAsString());
        FREArray permissions = (FREArray) token.getProperty("permissions");
        // Two permissions were asked for and both were granted, so none appear as declined.
        assertEquals(2, permissions.getLength());
        assertEquals(0, ((FREArray) token.getProperty("declinedPermissions")).getLength());
        // Both dates are exported as numbers; the expiry must lie after the refresh.
        assertTrue(token.getProperty("expirationDate").getAsDouble() > token.getProperty("refreshDate").getAsDouble());
    }

    @Test
    public void logoutDropsTheToken() throws Exception {
        login("public_profile");
        // The events so far are counted so that only the logout's events are read.
        int before = host.events().size();
        assertTrue(host.call("fb", "logout").getAsBool());
        assertNull(host.call("fb", "getAccessToken"));
        // Logout reports only the token change; there is no separate logout status.
        assertEquals(Collections.singletonList("fb ACCESS_TOKEN_CHANGED STATUS"), host.eventsAfter(before));
    }

    @Test
    public void backInTheSignInScreenCancelsOnce() throws Exception {
        // Backing out of the sign-in screen yields exactly one LOGIN_CANCEL and leaves no current
        // token.
        host.call("fb", "login", Collections.singletonList("email"), false, "WEB_ONLY", "EVERYONE");
        host.line("back");
        assertEquals(Collections.singletonList("fb LOGIN_CANCEL STATUS"), host.eventsAfter(1));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginErrorsAreReported() throws Exception {
        // An unknown login behaviour name fails inside the login activity's onCreate and arrives
        // as an ERROR event carrying the IllegalArgumentException.
        host.call("fb", "login", Collections.singletonList("email"), false, "NO_SUCH_BEHAVIOR", null);
        // A publish permission in this login is rejected by the SDK and reported as LOGIN_ERROR
        // with code 0 and the FacebookException text.
        host.call("fb", "login", Collections.singletonList("publish_actions"), false, null, null);
        List<String> events = host.eventsAfter(1);
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("fb Activity onCreate exception java.lang.IllegalArgumentException"));
        assertTrue(events.get(0), events.get(0).endsWith(" ERROR"));
        assertTrue(events.get(1), events.get(1).startsWith("fb LOGIN_ERROR:0:com.facebook.FacebookException: Cannot pass a publish"));
        // With too few arguments, login returns false.
        assertFalse(host.call("fb", "login", Collections.singletonList("email")).getAsBool());
    }

    @Test
    public void graphRequestsAnswerForTheSignedInUser() throws Exception {
        // The arguments are the path, the parameter names, the parameter values, the HTTP method
        // and a request id. Without a token, the error event carries id 1, code 104 and the API
        // message.
        host.call("fb", "graphRequest", "me", Collections.emptyList(), Collections.emptyList(), "GET", 1);
        assertEquals("fb GRAPH_REQUEST_ERROR:1:104:An access token is required to request this resource. STATUS", host.eventsAfter(1).get(0));
        login("public_profile");
        int before = host.events().size();
        // The method is passed as null here. Parameters pair up by index, so "fields" gets
        // "id,name".
        host.call("fb", "graphRequest", "me", Arrays.asList("fields"), Arrays.asList("id,name"), null, 2);
        host.call("fb", "graphRequest", "me/photos", Collections.emptyList(), Collections.emptyList(), "GET", 3);
        List<String> events = host.eventsAfter(before);
        assertTrue(events.get(0), events.get(0).startsWith("fb GRAPH_REQUEST_RESULT:2:{"));
        // Strips the prefix and the trailing " STATUS" (7 characters) to get the JSON body of the
        // Graph response.
        JSONObject me = new JSONObject(events.get(0).substring("fb GRAPH_REQUEST_RESULT:2:".length(), events.get(0).length() - 7));
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), me.getString("id"));
        assertEquals("fb GRAPH_REQUEST_ERROR:3:2500:Unknown path components: /me/photos STATUS", events.get(1));
        // "PATCH" is not an HttpMethod constant, so the call returns false and emits a 5002 ERROR
        // event with the enum lookup message.
        assertFalse(host.call("fb", "graphRequest", "me", Collections.emptyList(), Collections.emptyList(), "PATCH", 4).getAsBool());
        assertEquals("fb 5002:java.lang.IllegalArgumentException: No enum constant com.facebook.HttpMethod.PATCH ERROR", host.eventsAfter(before).get(2));
    }

    @Test
    public void gameRequestsAreSentOrCancelled() throws Exception {
        // A game request sent before login ends in REQUEST_ERROR.
        host.call("fb", "appRequest", "Play", Arrays.asList("7", "8"), null, null, null, null, null, null);
        assertEquals(Collections.singletonList("fb REQUEST_ERROR STATUS"), host.eventsAfter(1));
        login("public_profile");
        int before = host.events().size();
        host.call("fb", "appRequest", "Play", Arrays.asList("7", "8"), "Title", "data", "SEND", "obj", null, null);
        host.line("click button1");
        host.call("fb", "appRequest", "Play", null, null, null, null, null, "APP_USERS", null);
        host.line("back");
        List<String> events = host.eventsAfter(before);
        // A success event carries a request id and the recipients joined with commas, e.g. "7,8".
        assertTrue(events.get(0), events.get(0).matches("fb REQUEST_SUCCESS:\\d+:7,8 STATUS"));
        // Backing out of the second dialog gives exactly one REQUEST_CANCEL.
        assertEquals(Arrays.asList("fb REQUEST_CANCEL STATUS"), events.subList(1, events.size()));
        // With too few arguments, appRequest returns false.
        assertFalse(host.call("fb", "appRequest", "Play").getAsBool());
    }
}
