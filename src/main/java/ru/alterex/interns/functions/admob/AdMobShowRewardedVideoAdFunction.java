/*
 * Reads an int type from the first argument and asks the AdMob context to show the rewarded video
 * ad of that type.
 */
package ru.alterex.interns.functions.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileAdMobContext;

public class AdMobShowRewardedVideoAdFunction extends AdMobFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        int type;
        try {
            type = requireInt(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }

        log(context, "AdMobShowRewardedVideoAdFunction, type: " + type);

        ((InternsMobileAdMobContext) context).showRewardedVideoAd(type);
        // Returns null with no success or failure value to the caller.
        return null;
    }
}
