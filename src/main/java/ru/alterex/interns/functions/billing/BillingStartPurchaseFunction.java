/*
 * Starts a purchase flow for one product: it validates three arguments, asks the billing service
 * for a buy intent and launches the returned PendingIntent. Unlike the other billing functions, it
 * calls the service on the calling thread rather than through runAsync. Failures are reported as
 * PURCHASE_ERROR status events and a non-OK response code as a PURCHASE_RESULT event carrying the
 * code, while the return value is still ok() in these cases.
 */
package ru.alterex.interns.functions.billing;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileBillingContext;
import ru.alterex.interns.billing.BillingError;
import ru.alterex.interns.billing.InternsBilling;
import ru.alterex.interns.events.billing.BillingEvent;

public class BillingStartPurchaseFunction extends BillingFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        // Check arguments count
        if (args.length != 3) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        FREObject res;

        // Get required fields
        final String productUID;
        final String itemType;
        final String extraData;
        try {
            // Only the product id is required; the item type and extra data are read by getString,
            // and a failure in any of the three is reported as INVALID_ARGUMENT_VALUE.
            productUID = requireString(args[0]);
            itemType = getString(args[1], InternsBilling.ItemType.INAPP);
            extraData = getString(args[2]);
        }
        catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "BillingStartPurchaseFunction. Product #" + productUID + ", type: " + itemType + (extraData==null ? "" : ", extra data: " + extraData));

        final InternsMobileBillingContext ctx = (InternsMobileBillingContext) context;
        final InternsBilling billing = ctx.getBilling();
        if (billing!= null && billing.isInitialized()) {

            boolean ok = true;
            // A subscription purchase is refused before contacting the service when billing
            // reports subscriptions as unsupported. The call still returns ok(), so the caller
            // learns of the refusal only from the error event.
            if (itemType.equals(InternsBilling.ItemType.SUBS) && !billing.isSubscriptionSupported()) {
                // If subscriptions are not supported
                ctx.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.SUBSCRIPTIONS_NOT_SUPPORTED);
                ok = false;
            }

            if (ok) {
                try {
                    ctx.log("Creating purchase intent for #" + productUID);
                    Bundle buyIntentBundle = billing.getService().getBuyIntent(InternsBilling.API_V, billing.getPackageName(), productUID, itemType, extraData);

                    int response = InternsBilling.getResponseCodeFromBundle(buyIntentBundle);

                    // The intent is launched only when the code is OK and the bundle carries a
                    // BUY_INTENT entry; an OK bundle without that entry is treated as an invalid
                    // response.
                    if (InternsBilling.ResponseResult.OK.is(response)) {
                        if (buyIntentBundle.containsKey(InternsBilling.ResponseKey.BUY_INTENT)) {
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable(InternsBilling.ResponseKey.BUY_INTENT);

                            ctx.log("Launching purchase intent for #" + productUID);
                            billing.launchIntent(pendingIntent);
                        } else {
                            String info = "buyIntentBundle has not contains key BUY_INTENT";
                            ctx.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.BILLING_INVALID_RESPONSE, info);
                        }
                    }
                    else {
                        InternsBilling.ResponseResult result = InternsBilling.ResponseResult.valueOf(response);
                        ctx.log("getBuyIntent() failed. " + (result == null ? "Unknown error code: " + response : result.fullDesc()));
                        ctx.dispatchStatusEventAsync(BillingEvent.PURCHASE_RESULT, ""+response);
                    }
                }
                catch (IntentSender.SendIntentException e) {
                    // A SendIntentException is reported with the same REMOTE_EXCEPTION code as a
                    // RemoteException, so listeners cannot tell the two apart.
                    ctx.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.REMOTE_EXCEPTION);
                } catch (RemoteException e) {
                    ctx.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.REMOTE_EXCEPTION);
                } catch (Exception e) {
                    // Any other exception skips the ok() result and returns the value that
                    // onCallException builds instead.
                    return onCallException(e);
                }
            }
            res = ok();
        }
        else {
            res = error(ctx, IMError.INIT_REQUIRED);
        }
        return res;
    }

}
