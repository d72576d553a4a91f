/*
 * Reads an int type and a string ad unit id from the arguments and asks the AdMob context to
 * create a rewarded video ad, answering ok() or failed() from its boolean result.
 */
package ru.alterex.interns.functions.admob;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileAdMobContext;

public class AdMobCreateRewardedVideoAdFunction extends AdMobFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        int type;
        try {
            type = requireInt(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }

        String adUnitId;
        try {
            adUnitId = requireString(args[1]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }

        log(context, "AdMobCreateRewardedVideoAdFunction, type: " + type);

        try {
            // Any exception here, including a failed cast of the context, is reported as a common
            // error rather than an argument error.
            return ((InternsMobileAdMobContext) context).createRewardedVideoAd(type, adUnitId) ? ok() : failed();
        } catch (Exception ex) {
            return error(context, IMError.COMMON_ERROR, ex);
        }
    }
}
