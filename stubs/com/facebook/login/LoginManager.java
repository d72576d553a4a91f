// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): LoginManager.
// Sign-in opens the stand-in's screen for a result; there the local user continues (a token with
// the permissions asked for) or goes back (cancel).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LocalUser;

import standin.ConsentActivity;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    static final int LOGIN_REQUEST_CODE = 64206;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final LoginManager instance = new LoginManager();

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AccessToken.setCurrentAccessToken(LocalUser.signIn(data.getStringArrayListExtra(EXTRA_PERMISSIONS)));
                // The LoginResult passed here is empty; the SDK's LoginResult carries the new
                // token and the granted and denied permissions, so callers must read the token
                // from AccessToken.getCurrentAccessToken instead.
                callback.onSuccess(new LoginResult());
            } else {
                callback.onCancel();
            }
        });
    }

    private static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        for (String permission : permissions)
            if (isPublishPermission(permission))
                throw new FacebookException("Cannot pass a publish or manage permission (" + permission + ") to a request for read authorization");
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        for (String permission : permissions)
            if (!isPublishPermission(permission))
                throw new FacebookException("Cannot pass a read permission (" + permission + ") to a request for publish authorization");
        logIn(activity, permissions);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        // The login behavior and default audience only appear in the screen's text; unlike the
        // SDK, they don't change how sign-in happens or what audience is granted.
        Intent screen = ConsentActivity.ask(activity, "Continue as the local user? Permissions: " + permissions
                + ", audience: " + defaultAudience + " (" + loginBehavior + ")", "Continue");
        activity.startActivityForResult(screen.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions)),
                LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
