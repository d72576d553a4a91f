/*
 * Context for in-app billing: it captures the AIR activity wrapper and its activity at
 * construction and holds at most one InternsBilling object at a time. While that object is held,
 * it stays registered as the wrapper's activity-result listener. createBilling replaces any
 * earlier object, unregistering and disposing it first, and dispose does the same teardown before
 * dropping its references. Billing errors reach ActionScript through IMContext's special-error
 * path, so each carries the fixed special code followed by the billing code.
 */
package ru.alterex.interns;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import ru.alterex.interns.billing.BillingError;
import ru.alterex.interns.billing.InternsBilling;
import ru.alterex.interns.events.billing.BillingEvent;
import ru.alterex.interns.functions.billing.BillingConsumePurchaseFunction;
import ru.alterex.interns.functions.billing.BillingGetProductsInfoFunction;
import ru.alterex.interns.functions.billing.BillingGetPurchasesFunction;
import ru.alterex.interns.functions.billing.BillingInitFunction;
import ru.alterex.interns.functions.billing.BillingStartPurchaseFunction;

//---------------------------------------------------------------------------------------------
public class InternsMobileBillingContext extends IMContext {

    /**
     * Both are captured once in the constructor, and createBilling relies on them to build and
     * register the billing object.
     */
    private AndroidActivityWrapper _activityWrapper = null;
    private Activity _freActivity = null;

    private InternsBilling _billing;
    //---------------------------------------------------------------------------------------------
    public InternsMobileBillingContext() {

        // The shared wrapper is read at construction time, so the stored activity is whichever one
        // the wrapper holds when this context is created.
        _activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _freActivity = _activityWrapper.getActivity();

    }
    //---------------------------------------------------------------------------------------------
    @Override
    public Map<String, FREFunction> getFunctions() {

        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        functions.put("init", new BillingInitFunction());
        functions.put("getProductsInfo", new BillingGetProductsInfoFunction());
        functions.put("getPurchases", new BillingGetPurchasesFunction());
        functions.put("startPurchase", new BillingStartPurchaseFunction());
        functions.put("consumePurchase", new BillingConsumePurchaseFunction());

        return functions;

    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void dispose() {

        // The object is unregistered before it is disposed, so activity results stop reaching it
        // once it is torn down.
        if (_billing != null) {

            if (_activityWrapper != null) {

                _activityWrapper.removeActivityResultListener(_billing);

            }

            _billing.dispose();
            _billing = null;

        }

        _freActivity = null;
        _activityWrapper = null;
        
    }
    //---------------------------------------------------------------------------------------------
    protected String logPrefix() {

        return "BILLING";

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusErrorEventAsync(BillingEvent event, BillingError errorCode) {

        // BillingEvent is accepted where IMEvent is expected, and the billing code follows
        // SPECIAL_ERROR: a billing code 2 gives NAME:5005:2.
        dispatchStatusSpecialErrorEventAsync(event, errorCode.code());

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusErrorEventAsync(BillingEvent event, BillingError errorCode, String errorDescription) {

        dispatchStatusSpecialErrorEventAsync(event, errorCode.code(), errorDescription);

    }
    //---------------------------------------------------------------------------------------------
    public InternsBilling getBilling() {

        // Returns null until createBilling runs, and again after dispose.
        return _billing;

    }
    //---------------------------------------------------------------------------------------------
    public InternsBilling createBilling(String publicKey) {

        // Each call replaces the previous object, so repeated calls leave only one billing
        // listener registered with the wrapper.
        if (_billing != null) {

            _activityWrapper.removeActivityResultListener(_billing);

            _billing.dispose();
            _billing = null;

        }

        // The new object gets the activity captured at construction and this context; registering
        // it right after lets it receive activity results.
        _billing = new InternsBilling(_freActivity, this, publicKey);

        _activityWrapper.addActivityResultListener(_billing);

        return _billing;

    }
    //---------------------------------------------------------------------------------------------
}
//---------------------------------------------------------------------------------------------
