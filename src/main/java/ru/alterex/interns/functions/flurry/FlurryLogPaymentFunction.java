/*
 * Reports a purchase to Flurry from eight arguments. Six of them are required: product name,
 * product id, quantity, price, currency and transaction id. The last two are parallel arrays of
 * parameter keys and values, turned into a map only when both are present. The price arrives as an
 * integer in hundredths and is converted to a double before logPayment.
 */
package ru.alterex.interns.functions.flurry;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.flurry.android.FlurryAgent;

import java.util.Map;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;

public class FlurryLogPaymentFunction extends FlurryFunction {

    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 8) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String productName;
        String productId;
        Integer quantity;
        Integer price;
        String currency;
        String transactionId;
        Map<String, String> params;
        try {
            productName = requireString(args[0]);
            productId = requireString(args[1]);
            // Both quantity and price must read as integers. A missing or non-numeric value ends
            // in the catch below.
            quantity = requireInt(args[2]);
            price = requireInt(args[3]);
            currency = requireString(args[4]);
            transactionId = requireString(args[5]);
            FREArray paramsKeysArray = args[6] != null ? (FREArray) args[6] : null;
            FREArray paramsValuesArray = args[7] != null ? (FREArray) args[7] : null;
            if (paramsKeysArray != null && paramsValuesArray != null) {
                params = getMapFromFREArrays(paramsKeysArray, paramsValuesArray);
            } else {
                params = null;
            }
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // The cast comes before the division so the result keeps its fraction. A price of 199
        // gives 1.99, where integer division would give 1.
        double dPrice = (double) price / 100.0;

        // The guard avoids building the long message and params.toString() when logging is off.
        if (InternsMobileExtension.isLogEnabled()) {
            log(context, "FlurryLogEventFunction - log payment "
                    + productName + " (" + productId + ") x" + quantity
                    + " for " + dPrice + " " + currency + " [#" + transactionId + "]"
                    + (params != null ? " with params " + params.toString() : "")
            );
        }

        FlurryAgent.logPayment(productName, productId, quantity, dPrice, currency, transactionId, params);

        return ok();
    }

}
