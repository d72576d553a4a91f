package ru.alterex.interns.functions.fb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.login.LoginManager;

/**
 * Выход из аккаунта Facebook.
 */
public class FBLogoutFunction extends FBFunction {

    /**
     * Takes no arguments. The token change reaches ActionScript as ACCESS_TOKEN_CHANGED through
     * the context's tracker.
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "FBLogoutFunction");

        LoginManager.getInstance().logOut();

        return ok();
    }
}
