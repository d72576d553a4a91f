/*
 * Reads an API key string from the first argument and passes it, with the activity's application
 * context, to MobileAds.initialize.
 */
package ru.alterex.interns.functions.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.MobileAds;

import ru.alterex.interns.IMError;

public class AdMobInitializeFunction extends AdMobFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        String apiKey;
        try {
            apiKey = requireString(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }

        log(context, "AdMobInitializeFunction, apiKey: " + apiKey);

        try {
            // Initialize the App
            MobileAds.initialize(context.getActivity().getApplicationContext(), apiKey);
            // Success returns null, unlike the create and is-loaded functions, which answer ok()
            // or failed().
            return null;
        } catch (Exception ex) {
            return error(context, IMError.COMMON_ERROR, ex);
        }
    }
}
