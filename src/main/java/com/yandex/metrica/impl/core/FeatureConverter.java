/*
 * Maps platform FeatureInfo entries to Feature objects. convert handles a nameless entry that
 * carries a GL ES version itself and passes every other entry to createFeature.
 * FeatureConverterFactory picks the createFeature implementation by API level.
 */
package com.yandex.metrica.impl.core;

import android.annotation.TargetApi;
import android.content.pm.FeatureInfo;
import android.support.annotation.NonNull;

public abstract class FeatureConverter {

    public Feature convert(@NonNull FeatureInfo featureInfo) {
        if (featureInfo.name == null) {
            // A nameless entry with a GL ES version becomes "openGlFeature" with reqGlEsVersion as
            // its version. A nameless entry without one still goes to createFeature, which yields
            // a Feature with a null name.
            if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                return new Feature("openGlFeature", featureInfo.reqGlEsVersion, isRequired(featureInfo));
            } else {
                return createFeature(featureInfo);
            }
        } else {
            return createFeature(featureInfo);
        }
    }

    boolean isRequired(FeatureInfo featureInfo) {
        // True when the FLAG_REQUIRED bit is set in the entry's flags.
        return (featureInfo.flags & FeatureInfo.FLAG_REQUIRED) != 0;
    }

    protected abstract Feature createFeature(FeatureInfo featureInfo);

    public static class LegacyFeatureConverter extends FeatureConverter {

        @Override
        public Feature createFeature(@NonNull FeatureInfo featureInfo) {
            // FeatureInfo.version is not read here, so the feature gets NO_VERSION and its JSON
            // has no version key.
            return new Feature(featureInfo.name, isRequired(featureInfo));
        }
    }

    public static class ApiFeatureConverter extends FeatureConverter {

        @Override
        @TargetApi(24)
        public Feature createFeature(@NonNull FeatureInfo featureInfo) {
            return new Feature(featureInfo.name, featureInfo.version, isRequired(featureInfo));
        }
    }

    public static class FeatureConverterFactory {

        public static FeatureConverter create() {
            // FeatureInfo.version exists only from API 24, so the versioned converter is chosen
            // only at that level or above.
            if (TextHelper.isApiLevelAtLeast(24)) {
                return new ApiFeatureConverter();
            } else {
                return new LegacyFeatureConverter();
            }
        }
    }
}
