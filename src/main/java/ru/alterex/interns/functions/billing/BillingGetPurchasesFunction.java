/*
 * Collects the owned purchases of one item type from the billing service, following continuation
 * tokens across several getPurchases calls. Each page's purchase data is checked with
 * billing.verifyPurchase, and only verified entries are kept. The loop runs inside
 * billing.runAsync while the function returns ok() immediately. The joined list, a failing
 * response code or an error code is delivered later as a status event.
 */
package ru.alterex.interns.functions.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileBillingContext;
import ru.alterex.interns.billing.BillingError;
import ru.alterex.interns.billing.InternsBilling;
import ru.alterex.interns.events.billing.BillingEvent;

public class BillingGetPurchasesFunction extends BillingFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        // Check arguments count
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        FREObject res;

        final String itemType;
        try {
            // A failure to read the item type is reported as INVALID_ARGUMENT_VALUE and stops the
            // call.
            itemType = getString(args[0], InternsBilling.ItemType.INAPP);
        }
        catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "BillingGetPurchasesFunction");

        final InternsMobileBillingContext ctx = (InternsMobileBillingContext) context;
        final InternsBilling billing = ctx.getBilling();
        if (billing!= null && billing.isInitialized()) {

            billing.runAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        // State shared across pages: verified entries accumulate in
                        // resultProducts, while error and response act as stop flags for the loop
                        // and decide which event is sent.
                        ArrayList<String> resultProducts = new ArrayList<String>();
                        BillingError error = null;
                        String errMessage = null;
                        String response = null;
                        String continueToken = null;
                        // The loop repeats only while no error or failing code has been recorded
                        // and a non-empty continuation token exists. For example, a first page
                        // with a token followed by a page with an empty token takes two calls.
                        do {
                            ctx.log("Call getPurchases()");

                            // The first call passes a null token; later calls pass the token read
                            // from the previous page.
                            Bundle ownedItems = billing.getService().getPurchases(InternsBilling.API_V, billing.getPackageName(), itemType, continueToken);

                            int responseCode = InternsBilling.getResponseCodeFromBundle(ownedItems);

                            if (InternsBilling.ResponseResult.OK.is(responseCode)) {

                                // All three parallel lists must be present; if any is missing, the
                                // whole request is treated as an invalid response and the loop
                                // stops.
                                if (!ownedItems.containsKey(InternsBilling.ResponseKey.INAPP_ITEM_LIST)
                                    || !ownedItems.containsKey(InternsBilling.ResponseKey.INAPP_PURCHASE_DATA_LIST)
                                    || !ownedItems.containsKey(InternsBilling.ResponseKey.INAPP_SIGNATURE_LIST)) {
                                    error = BillingError.BILLING_INVALID_RESPONSE;
                                    errMessage = "getPurchases() returned a bundle with neither an error nor a detail list";
                                    ctx.log(errMessage);
                                }
                                else {
                                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList(InternsBilling.ResponseKey.INAPP_ITEM_LIST);
                                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(InternsBilling.ResponseKey.INAPP_PURCHASE_DATA_LIST);
                                    ArrayList<String> signatureList = ownedItems.getStringArrayList(InternsBilling.ResponseKey.INAPP_SIGNATURE_LIST);

                                    // Entries are matched by index, so signatureList and ownedSkus
                                    // must hold at least as many items as purchaseDataList; a
                                    // shorter list throws and is reported as COMMON_ERROR.
                                    int countOfPurchases = purchaseDataList.size();
                                    for (int i = 0; i < countOfPurchases; i++) {
                                        String purchaseData = purchaseDataList.get(i);
                                        String signature = signatureList.get(i);
                                        String sku = ownedSkus.get(i);

                                        if (billing.verifyPurchase(purchaseData, signature)) {
                                            resultProducts.add(purchaseData);
                                            // The token for the next page is read here, inside the
                                            // verified branch.
                                            continueToken = ownedItems.getString(InternsBilling.ResponseKey.INAPP_CONTINUATION_TOKEN);
                                        }
                                        else {
                                            ctx.log("Purchase signature verification **FAILED**. Not adding item #" + sku + "\n"
                                                + "   Purchase data: " + purchaseData
                                                + "   Signature: " + signature);
                                            // A failed check does not stop the remaining entries
                                            // on this page. Once error is set, though, the loop
                                            // ends and the error event replaces the whole result,
                                            // discarding any verified entries.
                                            error = BillingError.BILLING_VERIFICATION_FAILED;
                                        }
                                    }
                                }
                            }
                            else {
                                InternsBilling.ResponseResult result = InternsBilling.ResponseResult.valueOf(responseCode);
                                ctx.log("getPurchases() failed. " + (result == null ? "Unknown error code: " + responseCode : result.fullDesc()));
                                // A non-OK code is kept as text and, with error still null, is
                                // later sent as the result payload in place of a purchase list.
                                response = ""+responseCode;
                            }
                        } while (error == null && response == null && !TextUtils.isEmpty(continueToken));

                        if (error == null) {
                            // Two verified entries a and b produce the payload "[a,b]", and no
                            // owned items produce "[]".
                            if (response == null)
                                response = "[" + TextUtils.join(",", resultProducts) + "]";

                            ctx.dispatchStatusErrorEventAsync(BillingEvent.GET_PURCHASES_RESULT, response);
                        }
                        else {
                            ctx.dispatchStatusErrorEventAsync(BillingEvent.GET_PURCHASES_ERROR, error, errMessage);
                        }

                    } catch (RemoteException e) {
                        onException(e);
                        ctx.dispatchStatusErrorEventAsync(BillingEvent.GET_PURCHASES_ERROR, BillingError.REMOTE_EXCEPTION);
                    } catch (Exception e) {
                        onException(e);
                        ctx.dispatchStatusErrorEventAsync(BillingEvent.GET_PURCHASES_ERROR, BillingError.COMMON_ERROR);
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
