/*
 * Consumes a purchase token through the billing service's consumePurchase call, which is scheduled
 * with billing.runAsync. The function returns ok() as soon as the work is scheduled. The consume
 * outcome reaches the caller only as a CONSUME_RESULT status event carrying the raw response code,
 * or as a CONSUME_ERROR event on a RemoteException. A missing or uninitialised billing object
 * yields INIT_REQUIRED instead.
 */
package ru.alterex.interns.functions.billing;

import android.os.RemoteException;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileBillingContext;
import ru.alterex.interns.billing.BillingError;
import ru.alterex.interns.billing.InternsBilling;
import ru.alterex.interns.events.billing.BillingEvent;

public class BillingConsumePurchaseFunction extends BillingFunction {

    public FREObject call(FREContext context, final FREObject[] args) {
        // Check arguments count
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        FREObject res;

        // Get required fields
        final String purchaseToken;
        try {
            // An unreadable argument is caught below and reported as INVALID_ARGUMENT_VALUE before
            // any billing work starts.
            purchaseToken = getString(args[0], "inapp");
        }
        catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "BillingConsumePurchaseFunction with token: " + purchaseToken);

        final InternsMobileBillingContext ctx = (InternsMobileBillingContext) context;
        final InternsBilling billing = ctx.getBilling();
        // Billing must already have been created and initialised by the init function; otherwise
        // nothing is scheduled.
        if (billing!= null && billing.isInitialized()) {

            billing.runAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        ctx.log("Call consumePurchase()");
                        int response = billing.getService().consumePurchase(InternsBilling.API_V, billing.getPackageName(), purchaseToken);
                        if (InternsBilling.ResponseResult.OK.is(response)) {
                            ctx.log("Successfully consumed");
                        }
                        else {
                            InternsBilling.ResponseResult result = InternsBilling.ResponseResult.valueOf(response);
                            ctx.log("consumePurchase() failed. " + (result == null ? "Unknown error code: " + response : result.fullDesc()));
                        }
                        // The code is sent for both success and failure, so the listener must
                        // inspect the code itself rather than rely on the event type.
                        ctx.dispatchStatusEventAsync(BillingEvent.CONSUME_RESULT, ""+response);
                    }
                    catch (RemoteException e) {
                        onException(e);
                        ctx.dispatchStatusErrorEventAsync(BillingEvent.CONSUME_ERROR, BillingError.REMOTE_EXCEPTION);
                    }
                }
            });

            res = ok();
        }
        else {
            res = error(ctx, IMError.INIT_REQUIRED);
        }
        return res;

    }
}
