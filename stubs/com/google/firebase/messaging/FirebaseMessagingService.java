// Stand-in for Firebase's messaging service: a MESSAGING_EVENT intent carries a push message (its
// JSON under EXTRA_MESSAGE), which reaches onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction()) && intent.hasExtra(EXTRA_MESSAGE)) {
            try {
                // Here the push message arrives as one JSON string extra, whereas Firebase builds
                // RemoteMessage from the intent's extras bundle.
                onMessageReceived(new RemoteMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE))));
            } catch (JSONException e) {
                throw new IllegalArgumentException("not a push message: " + e.getMessage());
            }
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
