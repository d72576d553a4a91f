/*
 * Describes one device feature by name, a required flag and an optional version. A Feature can be
 * built from JSON or from values and written back to JSON. A version equal to NO_VERSION (-1)
 * means "no version" and is left out of the JSON. The JSON constructor uses the same -1 default
 * when the key is absent, so a round trip preserves the missing version.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class Feature {
    private static final int NO_VERSION = -1;

    private final String name;
    private final boolean required;
    private final int version;

    public Feature(@NonNull JSONObject jsonObject) throws JSONException {
        // name and required must be present, or JSONException is thrown. version is optional.
        this.name = jsonObject.getString(Constants.NAME);
        this.required = jsonObject.getBoolean(Constants.REQUIRED);
        this.version = jsonObject.optInt("version", -0x1);
    }

    public Feature(String name, int version, boolean required) {
        this.name = name;
        this.version = version;
        this.required = required;
    }

    public Feature(final String name, final boolean required) {
        this(name, NO_VERSION, required);
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject()
                .put(Constants.NAME, this.name)
                .put(Constants.REQUIRED, this.required);

        // An explicit version of -1 is omitted as well, because it cannot be told apart from
        // NO_VERSION.
        if (version != NO_VERSION) {
            json.put(Constants.VERSION, this.version);
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Feature feature = (Feature) o;

        // All three fields are compared, so the same name with a different version or required
        // flag is a different feature. hashCode combines the same three fields.
        if (version != feature.version) {
            return false;
        }
        if (required != feature.required) {
            return false;
        }
        return name != null ? name.equals(feature.name) : feature.name == null;

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + version;
        result = 31 * result + (required ? 1 : 0);
        return result;
    }

    private static final class Constants {

        private static final String NAME = "name";
        private static final String REQUIRED = "required";
        private static final String VERSION = "version";
    }

}
