/*
 * Reports, as ok() or failed(), whether the AdMob context has a loaded rewarded video ad for the
 * int type read from the first argument.
 */
package ru.alterex.interns.functions.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileAdMobContext;

public class AdMobIsLoadedRewardedVideoAdFunction extends AdMobFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        int type;
        try {
            type = requireInt(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }

        log(context, "AdMobIsLoadedRewardedVideoAdFunction, type: " + type);
        
        // No try wraps this call, so exceptions from it are not passed to error().
        return ((InternsMobileAdMobContext) context).isRewardedVideoAdLoaded(type) ? ok() : failed();
    }
}
