// Stand-in for the Facebook SDK (a sign-in service, no network): the one local user, made once and
// kept, and the tokens it gets when it signs in.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class LocalUser {

    private static final String PREFS = "stand-in.facebook.user";

    static synchronized String id() {
        SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 899999999999999L));
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }

    static String name(String id) {
        return "Local user " + id;
    }

    /** The local user signs in, granting the permissions asked for; the token lasts 60 days. */
    public static AccessToken signIn(Collection<String> permissions) {
        Date now = new Date();
        return new AccessToken(UUID.randomUUID().toString().replace("-", ""), FacebookSdk.getApplicationId(), id(),
                permissions, Collections.<String>emptySet(), new Date(now.getTime() + TimeUnit.DAYS.toMillis(60)), now);
    }
}
