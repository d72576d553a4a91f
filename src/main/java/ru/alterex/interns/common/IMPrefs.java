/*
 * Stores a single device identifier string in a private SharedPreferences file. The file is opened
 * on first use and the handle is cached for later reads and writes.
 */
package ru.alterex.interns.common;

import android.content.Context;
import android.content.SharedPreferences;

public class IMPrefs {

    private static final String PREFS_FILE = "interns_prefs";
    private static final String PREFS_DEVICE_ID = "deviceId";
    private final Context _context;
    private SharedPreferences _prefs;

    public IMPrefs(Context context) {
        _context = context;
    }

    public String getDeviceID() {
        // Returns null until setDeviceID has stored a value.
        return getPrefs().getString(PREFS_DEVICE_ID, null);
    }

    public void setDeviceID(String value) {
        // apply() writes in the background, so the method returns before the value reaches disk.
        getPrefs().edit().putString(PREFS_DEVICE_ID, value).apply();
    }

    private SharedPreferences getPrefs() {
        if (_prefs == null) {
            _prefs = _context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        }
        return _prefs;
    }

}
