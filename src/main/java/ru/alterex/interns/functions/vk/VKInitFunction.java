/*
 * Initializes the VK SDK with an integer app id and an API version string, then tells the VK
 * context that initialization happened. Argument errors return an error object; success returns
 * null.
 */
package ru.alterex.interns.functions.vk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.vk.sdk.VKSdk;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileVKContext;

public class VKInitFunction extends VKFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 2) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        int appId;
        String apiVersion;
        try {
            appId = args[0].getAsInt();
            apiVersion = getString(args[1]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // The SDK is set up before didInit runs, so the context is notified only after
        // initialization has been called.
        VKSdk.customInitialize(context.getActivity().getApplicationContext(), appId, apiVersion);

        InternsMobileVKContext vkContext = (InternsMobileVKContext) context;
        vkContext.didInit();

        return null;
    }

}
