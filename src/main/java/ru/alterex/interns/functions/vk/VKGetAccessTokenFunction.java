/*
 * Returns the current VK access token as an ActionScript VKAccessToken object, or null when no
 * token is stored. Each token field is copied into a property of the same name, and the granted
 * scopes are found by testing every name in a fixed list.
 */
package ru.alterex.interns.functions.vk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.vk.sdk.VKAccessToken;

import java.util.ArrayList;

public class VKGetAccessTokenFunction extends VKFunction {
    /**
     * Only names in this list can appear in the returned scope array, and they appear in this
     * order, not in the token's own order.
     */
    private static final String[] scopes = {"notify", "friends", "photos", "audio", "video", "docs", "notes", "pages",
            "status", "wall", "groups", "messages", "notifications", "stats", "ads", "offline", "email", "nohttps", "direct"};

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "VKGetAccessTokenFunction");

        FREObject ret = null;

        VKAccessToken token = VKAccessToken.currentToken();
        if (token != null) {
            try {
                ArrayList<String> scope = new ArrayList<String>();
                for (String scopeName : scopes) {
                    if (token.hasScope(scopeName)) {
                        scope.add(scopeName);
                    }
                }

                // Created by class name with no constructor arguments. Any failure here or in a
                // setProperty call replaces the whole result with onCallException's value. For
                // example, a token granting wall and friends yields the scope ["friends", "wall"].
                ret = FREObject.newObject("ru.alterex.interns.ane.vk.VKAccessToken", null);
                ret.setProperty("accessToken", FREObject.newObject(token.accessToken));
                ret.setProperty("expiresIn", FREObject.newObject(token.expiresIn));
                ret.setProperty("userId", FREObject.newObject(token.userId));
                ret.setProperty("secret", FREObject.newObject(token.secret));
                ret.setProperty("httpsRequired", FREObject.newObject(token.httpsRequired));
                ret.setProperty("created", FREObject.newObject(token.created));
                ret.setProperty("email", FREObject.newObject(token.email));
                ret.setProperty("scope", getFREArray(scope));
            } catch (Exception e) {
                ret = onCallException(e);
            }
        }

        return ret;
    }
}
