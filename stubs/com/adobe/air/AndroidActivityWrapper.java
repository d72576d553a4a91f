// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: it holds AIR's activity and hands
// its activity results and state changes to the listeners extensions register. The host gives it
// the activity and forwards that activity's results and state changes.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {

    public enum ActivityState { STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface StateChangeCallback {
        void onActivityStateChanged(ActivityState state);
        void onConfigurationChanged(Configuration config);
    }

    public interface InputEventCallback {
    }

    private static final AndroidActivityWrapper instance = new AndroidActivityWrapper();

    private Activity activity;
    private final List<ActivityResultCallback> resultListeners = new ArrayList<>();
    private final List<StateChangeCallback> stateListeners = new ArrayList<>();

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Host: a new AIR activity starts with no listeners. */
    public synchronized void setActivity(Activity newActivity) {
        if (newActivity != activity) {
            resultListeners.clear();
            stateListeners.clear();
        }
        activity = newActivity;
    }

    public synchronized void addActivityResultListener(ActivityResultCallback listener) {
        if (!resultListeners.contains(listener)) resultListeners.add(listener);
    }

    public synchronized void removeActivityResultListener(ActivityResultCallback listener) {
        resultListeners.remove(listener);
    }

    public synchronized void addActivityStateChangeListner(StateChangeCallback listener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public synchronized void removeActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.remove(listener);
    }

    /** Host: AIR's activity got a result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ActivityResultCallback> listeners;
        synchronized (this) { listeners = new ArrayList<>(resultListeners); }
        for (ActivityResultCallback listener : listeners) listener.onActivityResult(requestCode, resultCode, data);
    }

    /** Host: AIR's activity changed state. */
    public void onActivityStateChanged(ActivityState state) {
        List<StateChangeCallback> listeners;
        synchronized (this) { listeners = new ArrayList<>(stateListeners); }
        for (StateChangeCallback listener : listeners) listener.onActivityStateChanged(state);
    }
}
