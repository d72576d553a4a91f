/*
 * Reads the current Facebook access token and copies its fields into a new ActionScript object of
 * class ru.alterex.interns.ane.fb.FBAccessToken. When there is no current token, null is returned.
 * When building any property throws, the result of onCallException is returned.
 */
package ru.alterex.interns.functions.fb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.AccessToken;

/**
 * Запрос маркера доступа.
 */
public class FBGetAccessTokenFunction extends FBFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "FBGetAccessTokenFunction");
        FREObject accessToken = null;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            try {
                accessToken = FREObject.newObject("ru.alterex.interns.ane.fb.FBAccessToken", null);
                accessToken.setProperty("appId", FREObject.newObject(token.getApplicationId()));
                accessToken.setProperty("declinedPermissions", getFREArray(token.getDeclinedPermissions()));
                // Milliseconds become whole seconds by integer division, so 1500 ms gives 1.
                // refreshDate below is converted the same way.
                accessToken.setProperty("expirationDate", FREObject.newObject(token.getExpires().getTime() / 1000));
                accessToken.setProperty("permissions", getFREArray(token.getPermissions()));
                accessToken.setProperty("refreshDate", FREObject.newObject(token.getLastRefresh().getTime() / 1000));
                accessToken.setProperty("tokenString", FREObject.newObject(token.getToken()));
                accessToken.setProperty("vid", FREObject.newObject(token.getUserId()));
            } catch (Exception e) {
                return onCallException(e);
            }
        }
        // Stays null when getCurrentAccessToken returned null, so the caller gets null rather than
        // an error.
        return accessToken;
    }

}
