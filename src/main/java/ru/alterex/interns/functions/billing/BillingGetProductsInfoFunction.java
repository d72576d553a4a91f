/*
 * Fetches product details from the billing service for a list of product ids and a product type.
 * The call validates two arguments, schedules the query through billing.runAsync and returns ok()
 * right away, so results arrive only as status events. A detail list is sent as
 * GET_PRODUCTS_INFO_RESULT, and a non-OK response code is sent as the same event with the code as
 * text. Malformed responses and exceptions are sent as GET_PRODUCTS_INFO_ERROR.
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

public class BillingGetProductsInfoFunction extends BillingFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        // Check arguments count
        if (args.length != 2) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        FREObject res;

        final ArrayList<String> productUIDs;
        final String productsType;
        try {
            // Both arguments are required, and a failure in either conversion is reported as
            // INVALID_ARGUMENT_VALUE.
            productUIDs = requireListOfString(args[0]);
            productsType = requireString(args[1]);
        }
        catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        log(context, "BillingGetProductsInfoFunction, product uids: " + productUIDs.toString() + ", type: " + productsType);

        final InternsMobileBillingContext ctx = (InternsMobileBillingContext) context;
        final InternsBilling billing = ctx.getBilling();
        if (billing!= null && billing.isInitialized()) {

            try {
                billing.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        ctx.log("Call getSkuDetails");
                        Bundle querySkus = new Bundle();
                        // The product ids reach the service inside a Bundle under the item-list
                        // key, not as a direct argument.
                        querySkus.putStringArrayList(InternsBilling.IABField.GET_SKU_DETAILS_ITEM_LIST, productUIDs);

                        try {
                            final Bundle skuDetails = billing.getService().getSkuDetails(InternsBilling.API_V, billing.getPackageName(), productsType, querySkus);

                            // A missing detail list is the failure path: the bundle's response
                            // code then decides between reporting the service's error code and
                            // flagging an OK bundle with no list as an invalid response.
                            if (!skuDetails.containsKey(InternsBilling.ResponseKey.GET_SKU_DETAILS_LIST)) {
                                int response = InternsBilling.getResponseCodeFromBundle(skuDetails);
                                if (!InternsBilling.ResponseResult.OK.is(response)) {
                                    InternsBilling.ResponseResult result = InternsBilling.ResponseResult.valueOf(response);
                                    ctx.log("getSkuDetails() failed. " + (result == null ? "Unknown error code: " + response : result.fullDesc()));
                                    ctx.dispatchStatusEventAsync(BillingEvent.GET_PRODUCTS_INFO_RESULT, ""+response);
                                }
                                else {
                                    String errMessage = "getSkuDetails() returned a bundle with neither an error nor a detail list. Response code: " + response + ". Bundle: " + skuDetails.toString();
                                    ctx.log(errMessage);
                                    ctx.dispatchStatusErrorEventAsync(BillingEvent.GET_PRODUCTS_INFO_ERROR, BillingError.BILLING_INVALID_RESPONSE, errMessage);
                                }
                            }
                            else {
                                ArrayList<String> responseList = skuDetails.getStringArrayList(InternsBilling.ResponseKey.GET_SKU_DETAILS_LIST);
                                // Entries are joined with commas inside brackets, so entries a and
                                // b become the payload "[a,b]" and an empty list gives "[]".
                                ctx.dispatchStatusEventAsync(BillingEvent.GET_PRODUCTS_INFO_RESULT, "[" + TextUtils.join(",", responseList) + "]");
                            }
                        } catch (RemoteException e) {
                            onException(e);
                            ctx.dispatchStatusErrorEventAsync(BillingEvent.GET_PRODUCTS_INFO_ERROR, BillingError.REMOTE_EXCEPTION);
                        } catch (Exception e) {
                            // Any other failure inside the task, such as a null result bundle, is
                            // reported as COMMON_ERROR rather than propagating out of the task.
                            onException(e);
                            ctx.dispatchStatusErrorEventAsync(BillingEvent.GET_PRODUCTS_INFO_ERROR, BillingError.COMMON_ERROR);
                        }
                    }
                });
            }
            catch (Exception e) {
                // Only exceptions raised while scheduling the task land here; those thrown inside
                // the task are handled there and never reach this catch.
                return error(context, IMError.COMMON_ERROR, e);
            }
            res = ok();
        }
        else {
            res = error(ctx, IMError.INIT_REQUIRED);
        }
        return res;
    }


}
