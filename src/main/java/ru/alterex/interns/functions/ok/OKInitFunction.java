/*
 * Validates two string arguments, the app id and the key, and creates the SDK instance from the
 * application context. It then hands that instance, with the app id, to the OK context through
 * didInit, and the other OK functions later fetch it there through ok().
 */
package ru.alterex.interns.functions.ok;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileOKContext;
import ru.ok.android.sdk.Odnoklassniki;

public class OKInitFunction extends OKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        // Both the app id and the key are required; any other count is rejected before anything is
        // created.
        if (args.length != 2) {

            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String appId;
        String key;

        try {

            appId = requireString(args[0]);
            key = requireString(args[1]);

        } catch (Exception e) {

            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "OKInitFunction: appId=" + appId + ", key=" + key);

        Odnoklassniki ok = Odnoklassniki.createInstance(
                context.getActivity().getApplicationContext(),
                appId,
                key);

        InternsMobileOKContext okContext = (InternsMobileOKContext) context;

        okContext.didInit(appId, ok);

        return null;
    }
}
