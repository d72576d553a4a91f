// Stand-in for the Adobe AIR runtime's FREContext. Status events go to the listener the host sets.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext {

    /** How the host receives the status events a context dispatches. */
    public interface StatusEventListener {
        void onStatusEvent(FREContext context, String code, String level);
    }

    private static StatusEventListener statusEventListener;

    public static void setStatusEventListener(StatusEventListener listener) {
        statusEventListener = listener;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        if (code == null || level == null) throw new IllegalArgumentException("code and level are required");
        StatusEventListener listener = statusEventListener;
        if (listener != null) listener.onStatusEvent(this, code, level);
    }
}
