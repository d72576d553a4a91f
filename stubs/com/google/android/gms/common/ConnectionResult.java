// Stand-in for Google Play services (a sign-in service): ConnectionResult. A local user who has not
// agreed to sign in gets SIGN_IN_REQUIRED, resolved on the shared consent screen, which keeps the
// agreement.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import standin.ConsentActivity;

public class ConnectionResult {

    public static final int SIGN_IN_REQUIRED = 4;

    /** The preferences where the consent screen keeps the local user's agreement. */
    private static final String USER = "stand-in.games.user";

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Whether the local user has agreed to sign in to game services. */
    public static boolean agreed(Context context) {
        return context.getSharedPreferences(USER, Context.MODE_PRIVATE).getBoolean(ConsentActivity.AGREED, false);
    }

    public int getErrorCode() { return errorCode; }

    public boolean hasResolution() { return errorCode == SIGN_IN_REQUIRED; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) throw new IntentSender.SendIntentException("no resolution for " + errorCode);
        activity.startActivityForResult(ConsentActivity.ask(activity, "Sign in to game services as the local user?", "Sign in")
                .putExtra(ConsentActivity.EXTRA_KEEP, USER), requestCode);
    }
}
