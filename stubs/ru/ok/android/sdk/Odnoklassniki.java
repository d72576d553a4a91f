// Stand-in for the OK SDK (a sign-in service): Odnoklassniki.
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import ru.ok.android.sdk.util.OkAuthType;

public class Odnoklassniki {

    public static Odnoklassniki createInstance(Context context, String appId, String appKey) {
        return new Odnoklassniki();
    }

    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) { }
    public boolean isActivityRequestOAuth(int requestCode) { return false; }
    public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) { return false; }
    public void performAppInvite(Activity activity, HashMap<String, String> args) { }
    public void performAppSuggest(Activity activity, HashMap<String, String> args) { }
    public void performPosting(Activity activity, String attachment, boolean userTextEnabled, HashMap<String, String> args) { }
    public boolean isActivityRequestInvite(int requestCode) { return false; }
    public boolean isActivityRequestSuggest(int requestCode) { return false; }
    public boolean isActivityRequestPost(int requestCode) { return false; }
    public boolean onActivityResultResult(int requestCode, int resultCode, Intent data, OkListener listener) { return false; }
    public void checkValidTokens(OkListener listener) { }
    public void clearTokens() { }

    public String request(String method, Map<String, String> params, EnumSet<OkRequestMode> mode) throws IOException {
        return null;
    }
}
