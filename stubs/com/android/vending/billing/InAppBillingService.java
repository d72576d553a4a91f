// Stand-in for the store's billing service (a billing service that can't be had here): it answers
// unpaid. It sells in-app items (no subscriptions), lists the asked-for ids as items with no
// prices, and its purchase screen (PurchaseActivity) lets no one pay. What the user owns is kept
// in OWNED_PREFS (purchase token -> JSON with sku, type, data, signature): nothing while unpaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class InAppBillingService extends Service {

    public static final String OWNED_PREFS = "stand-in.billing.owned";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_ALREADY_OWNED = 7;
    static final int ITEM_NOT_OWNED = 8;
    private static final String INAPP = "inapp";

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Only API 3 with type inapp succeeds here, so subs gets BILLING_UNAVAILABLE, unlike
            // Google Play's billing service, which also supports subscriptions.
            return apiVersion == 3 && INAPP.equals(type) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = response(isBillingSupported(apiVersion, packageName, type));
            if (result.getInt(RESPONSE_CODE) != OK) return result;
            ArrayList<String> details = new ArrayList<>();
            for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                // Each entry holds only productId and type, while Google Play's entries also carry
                // price, title and description.
                details.add(json("productId", id, "type", type).toString());
            }
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            int code = isBillingSupported(apiVersion, packageName, type);
            if (code == OK && owned(sku, type) != null) code = ITEM_ALREADY_OWNED;
            Bundle result = response(code);
            if (code == OK) {
                Intent purchase = new Intent(ACTION_PURCHASE).setPackage(packageName)
                        .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", developerPayload);
                result.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, purchase,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // The continuationToken is ignored and every owned item comes back in one answer,
            // while Google Play pages long purchase lists through that token.
            Bundle result = response(isBillingSupported(apiVersion, packageName, type));
            if (result.getInt(RESPONSE_CODE) != OK) return result;
            ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
            for (Object value : prefs().getAll().values()) {
                JSONObject purchase = parse((String) value);
                if (!type.equals(purchase.optString("type"))) continue;
                skus.add(purchase.optString("sku"));
                data.add(purchase.optString("data"));
                signatures.add(purchase.optString("signature"));
            }
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            if (apiVersion != 3) return BILLING_UNAVAILABLE;
            if (purchaseToken == null || !prefs().contains(purchaseToken)) return ITEM_NOT_OWNED;
            prefs().edit().remove(purchaseToken).commit();
            return OK;
        }
    };

    private SharedPreferences prefs() {
        return getSharedPreferences(OWNED_PREFS, Context.MODE_PRIVATE);
    }

    private JSONObject owned(String sku, String type) {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            JSONObject purchase = parse((String) entry.getValue());
            if (sku.equals(purchase.optString("sku")) && type.equals(purchase.optString("type"))) return purchase;
        }
        return null;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, code);
        return bundle;
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(String... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) json.put(namesAndValues[i], namesAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
