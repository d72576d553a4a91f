/*
 * Creates the billing object on the context using the extension's public key, then initialises it.
 * Without a key it returns EXTENSION_INIT_REQUIRED, so the extension must be set up first. Any
 * exception from creation or initialisation is turned into the return value by onCallException.
 */
package ru.alterex.interns.functions.billing;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileBillingContext;
import ru.alterex.interns.InternsMobileExtension;
import ru.alterex.interns.billing.InternsBilling;

public class BillingInitFunction extends BillingFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "BillingInitFunction");

        FREObject res;
        try {
            String publicKey = InternsMobileExtension.getPublicKey();
            InternsMobileBillingContext ctx = (InternsMobileBillingContext) context;

            if (publicKey == null) {
                res = error(ctx, IMError.EXTENSION_INIT_REQUIRED);
            }
            else {
                InternsBilling billing = ctx.createBilling(publicKey);
                billing.initialize();
                res = ok();
            }
        }
        catch (Exception e) {
            res = onCallException(e);
        }
        return res;

    }

}
