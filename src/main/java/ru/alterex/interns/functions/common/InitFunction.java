/*
 * Takes exactly one string argument, a public key, and stores it through
 * InternsMobileExtension.setPublicKey before returning ok(). A wrong argument count, or a value
 * that requireString rejects, returns an IMError result before anything is logged or stored.
 */
package ru.alterex.interns.functions.common;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;

public class InitFunction extends CommonFunction {

    public InitFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        if (freObjects.length != 1) {
            return error(freContext, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String publicKey;
        try {
            publicKey = requireString(freObjects[0]);
        } catch (Exception e) {
            return error(freContext, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(freContext, "InitFunction");

        InternsMobileExtension.setPublicKey(publicKey);

        return ok();
    }
}
