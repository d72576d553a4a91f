/*
 * Takes one session key string and installs it as the SDK token on the OK context's SDK instance.
 * It does this through OdnoklassnikiHelper, using the host activity, and returns ok() afterwards.
 */
package ru.alterex.interns.functions.ok;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileOKContext;
import ru.ok.android.sdk.OdnoklassnikiHelper;

@SuppressWarnings("ConstantConditions")
public class OKSetSDKSessionKeyFunction extends OKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        if (args.length != 1) {

            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String sessionKey;

        try {

            // Any exception while reading the key is reported as an invalid argument value, and no
            // token is set.
            sessionKey = requireString(args[0]);

        } catch (Exception e) {

            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // the session key is a secret, so it is not logged
        log(context, "OKSetSDKSessionKeyFunction");

        OdnoklassnikiHelper.setSDKToken(
                context.getActivity(),
                ((InternsMobileOKContext) context).ok(),
                sessionKey
        );

        return ok();
    }
}
