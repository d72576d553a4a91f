/*
 * Produces a stable device identifier string for the AIR side. The lookup order is the in-memory
 * static _uid, then the ID saved in the context's preferences, then a name-based UUID derived from
 * Settings.Secure.ANDROID_ID, and finally a random UUID. A newly derived or generated ID is
 * written back to preferences, so later launches read it from there.
 */
package ru.alterex.interns.functions.common;

import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import ru.alterex.interns.InternsMobileCommonContext;

public class GetDeviceIDFunction extends CommonFunction {

    /**
     * Static, so it is shared by every instance of this class and survives between calls. Once it
     * is set, later calls skip both preferences and settings.
     */
    protected static UUID _uid = null;

    public GetDeviceIDFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        log(freContext, "GetDeviceIDFunction");
        String id;

        if (_uid == null) {
            final InternsMobileCommonContext ctx = (InternsMobileCommonContext) freContext;

            // проверка в настройках
            id = ctx.prefs().getDeviceID();

            if (id == null) {
                // null и константа 9774d56d682e549c считаются недопустимыми значениями ANDROID_ID
                String androidId = Settings.Secure.getString(freContext.getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                    ctx.log("Secure.ANDROID_ID is " + androidId);

                    try {
                        // nameUUIDFromBytes builds a version-3 UUID, so the same ANDROID_ID always
                        // maps to the same UUID.
                        _uid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        onException(e);

                        _uid = UUID.nameUUIDFromBytes(androidId.getBytes());
                    }
                } else {
                    ctx.log("Fail to get Secure.ANDROID_ID. Using generated UUID");

                    // A random UUID; it is stored in prefs below, so later launches keep it.
                    _uid = UUID.randomUUID();
                }
                id = _uid.toString();
                ctx.prefs().setDeviceID(id);
            } else {
                // A stored ID must parse as a UUID. UUID.fromString throws
                // IllegalArgumentException for any other text, and this method does not catch it.
                _uid = UUID.fromString(id);
            }
        } else {
            id = _uid.toString();
        }

        log(freContext, "UID = " + id);

        try {
            return FREObject.newObject(id);
        } catch (FREWrongThreadException e) {
            return onCallException(e);
        }
    }
}
