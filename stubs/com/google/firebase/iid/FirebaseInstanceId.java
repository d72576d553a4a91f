// Stand-in for Firebase's instance id (the push server can't be had here): the token issued to
// this app install is made once and kept in the app's preferences; as Play services do, a new
// token is announced to the app's INSTANCE_ID_EVENT service.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "stand-in.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        Application app = ActivityThread.currentApplication();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
            app.startService(new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT).setPackage(app.getPackageName()));
        }
        return token;
    }
}
