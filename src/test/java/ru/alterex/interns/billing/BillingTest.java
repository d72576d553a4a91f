/*
 * Exercises the billing context against InAppBillingService under Robolectric, using an RSA key
 * pair the test makes itself. The public half goes to common init; purchase data is signed with
 * the private half, or with a fresh pair when signsRight is false, so verification is checked both
 * ways. Billing init needs the public key from common init, and initialised does both in that
 * order. setPaid puts PaidPurchaseActivity in place of PurchaseActivity. That activity saves the
 * item as owned in the service's shared preferences and returns the signed data; without it,
 * purchases fail.
 */
package ru.alterex.interns.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.android.vending.billing.util.Security;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;

import host.AirHost;
import ru.alterex.interns.InternsMobileExtension;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Made once when the class loads. PUBLIC_KEY is the key's standard X.509 encoding in Base64
     * with no line breaks, the form passed to common init.
     */
    private static final KeyPair KEYS = keys();
    private static final String PUBLIC_KEY = Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
    /** The test's store signs with the right key when true, with another key when false. */
    static boolean signsRight = true;

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the platform-default bytes of data with SHA1withRSA and returns Base64 with no line
     * breaks; securityRefusesWhatIsMissingOrUnreadable shows that Security.verifyPurchase accepts
     * this form.
     */
    static String sign(String data, KeyPair keys) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes());
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /** The store's purchase screen where the user pays: the item becomes owned. Test code only. */
    public static class PaidPurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                Intent buy = getIntent();
                // The nanoTime suffix gives each purchase its own token, so a second purchase of
                // the same sku gets a separate entry.
                String token = "token-" + buy.getStringExtra("sku") + "-" + System.nanoTime();
                String data = new JSONObject().put("productId", buy.getStringExtra("sku")).put("purchaseToken", token)
                        .put("developerPayload", buy.getStringExtra("developerPayload"))
                        .put("purchaseTime", System.currentTimeMillis()).toString();
                // With signsRight false a brand-new key pair signs, so the signature is well
                // formed but fails against PUBLIC_KEY.
                String signature = sign(data, signsRight ? KEYS : keys());
                // Saved under the token in OWNED_PREFS, where the tests then find it through
                // getPurchases and consumePurchase. commit writes synchronously, so the entry
                // exists before the result is delivered.
                getSharedPreferences(InAppBillingService.OWNED_PREFS, Context.MODE_PRIVATE).edit().putString(token,
                        new JSONObject().put("sku", buy.getStringExtra("sku")).put("type", buy.getStringExtra("type"))
                                .put("data", data).put("signature", signature).toString()).commit();
                // Response code 0 plus the purchase data and its signature is the result the
                // billing side reads once this screen finishes.
                setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                        .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature));
            } catch (Exception e) {
                // JSON and signing errors are rethrown unchecked because onCreate cannot throw
                // checked exceptions.
                throw new IllegalStateException(e);
            }
            finish();
        }
    }

    /**
     * Changes which activity answers ACTION_PURCHASE in Robolectric's package manager.
     * PurchaseActivity is removed and PaidPurchaseActivity is registered with a DEFAULT-category
     * filter, which an implicit activity intent needs in order to resolve.
     */
    private static void setPaid() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, PurchaseActivity.class));
        ComponentName paid = new ComponentName(app, PaidPurchaseActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(paid);
        IntentFilter filter = new IntentFilter(InAppBillingService.ACTION_PURCHASE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(paid, filter);
    }

    /**
     * Common init runs first so that billing init finds the public key, as
     * initNeedsCommonInitFirst requires.
     */
    private static AirHost initialised() {
        AirHost host = new AirHost();
        host.call("common", "init", PUBLIC_KEY);
        host.call("billing", "init");
        return host;
    }

    @Test
    public void initNeedsCommonInitFirst() throws Exception {
        AirHost host = new AirHost();
        // The key is static in InternsMobileExtension and may remain from an earlier test, so it
        // is cleared here.
        InternsMobileExtension.setPublicKey(null); // a new launch: common init has not run
        assertFalse(host.call("billing", "init").getAsBool());
        assertFalse(host.call("billing", "getPurchases", "inapp").getAsBool());
        // Each call fails with its own code: 5007 for init, 5006 for getPurchases.
        assertEquals(Arrays.asList("billing 5007:5007 ERROR", "billing 5006:5006 ERROR"), host.events());
        host.call("common", "init", PUBLIC_KEY);
        assertTrue(host.call("billing", "init").getAsBool());
        assertEquals("billing INIT_SUCCESS STATUS", host.lastEvent());
    }

    @Test
    public void withoutTheStoreInitFails() throws Exception {
        AirHost host = new AirHost();
        // Removing what the store's bind intent resolves to means the service cannot be bound;
        // init then reports INIT_ERROR as a status event.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), "com.android.vending");
        host.call("common", "init", PUBLIC_KEY);
        host.call("billing", "init");
        assertEquals("billing INIT_ERROR:5005:15003 STATUS", host.lastEvent());
    }

    @Test
    public void productsInfoListsTheAskedForItems() throws Exception {
        AirHost host = initialised();
        host.call("billing", "getProductsInfo", Arrays.asList("a", "b"), "inapp");
        // Each asked-for id comes back with its type and no other fields.
        assertEquals("billing GET_PRODUCTS_INFO_RESULT:[{\"productId\":\"a\",\"type\":\"inapp\"},"
                + "{\"productId\":\"b\",\"type\":\"inapp\"}] STATUS", host.lastEvent());
        host.call("billing", "getProductsInfo", Arrays.asList("a"), "subs");
        // For subs the result is the number 3, not a list.
        assertEquals("billing GET_PRODUCTS_INFO_RESULT:3 STATUS", host.lastEvent());
        // Two arguments is a wrong count: the call returns false with a 5001 ERROR.
        assertFalse(host.call("billing", "getProductsInfo", Arrays.asList("a")).getAsBool());
        assertEquals("billing 5001:5001 ERROR", host.lastEvent());
    }

    @Test
    public void whileUnpaidNothingIsOwnedAndPurchasesFail() throws Exception {
        AirHost host = initialised();
        host.call("billing", "getPurchases", "inapp");
        assertEquals("billing GET_PURCHASES_RESULT:[] STATUS", host.lastEvent());
        // startPurchase returns true even though the purchase then fails; the outcome arrives as a
        // PURCHASE_ERROR status event.
        assertTrue(host.call("billing", "startPurchase", "gems", "inapp", "p").getAsBool());
        assertEquals("billing PURCHASE_ERROR:5005:15006 STATUS", host.lastEvent());
        // A null payload is accepted, and subs fails with a different code from inapp.
        host.call("billing", "startPurchase", "vip", "subs", null);
        assertEquals("billing PURCHASE_ERROR:5005:15007 STATUS", host.lastEvent());
        host.call("billing", "consumePurchase", "token");
        // Consuming a token that is not owned gives result 8.
        assertEquals("billing CONSUME_RESULT:8 STATUS", host.lastEvent());
    }

    @Test
    public void aPaidPurchaseIsVerifiedOwnedAndConsumed() throws Exception {
        setPaid();
        signsRight = true;
        AirHost host = initialised();
        host.call("billing", "startPurchase", "gems", "inapp", "payload-7");
        String event = host.lastEvent();
        assertTrue(event, event.startsWith("billing PURCHASE_RESULT:{"));
        JSONObject purchase = new JSONObject(event.substring("billing PURCHASE_RESULT:".length(), event.length() - " STATUS".length()));
        assertEquals("gems", purchase.getString("productId"));
        assertEquals("payload-7", purchase.getString("developerPayload"));
        // Buying the already owned gems again gives result 7 and no new purchase.
        host.call("billing", "startPurchase", "gems", "inapp", "again");
        assertEquals("billing PURCHASE_RESULT:7 STATUS", host.lastEvent());
        host.call("billing", "getPurchases", "inapp");
        // getPurchases must return exactly the JSON text the purchase returned.
        assertEquals("billing GET_PURCHASES_RESULT:[" + purchase + "] STATUS", host.lastEvent());
        host.call("billing", "consumePurchase", purchase.getString("purchaseToken"));
        assertEquals("billing CONSUME_RESULT:0 STATUS", host.lastEvent());
        host.call("billing", "getPurchases", "inapp");
        // After a successful consume, gems is no longer listed.
        assertEquals("billing GET_PURCHASES_RESULT:[] STATUS", host.lastEvent());
    }

    @Test
    public void aSignatureThatDoesNotVerifyFailsThePurchase() throws Exception {
        setPaid();
        signsRight = false;
        AirHost host = initialised();
        host.call("billing", "startPurchase", "gems", "inapp", "p");
        // PaidPurchaseActivity still saved the badly signed item, so getPurchases then fails as a
        // whole with the same code; the entry is not skipped.
        assertEquals("billing PURCHASE_ERROR:5005:15005 STATUS", host.lastEvent());
        host.call("billing", "getPurchases", "inapp");
        assertEquals("billing GET_PURCHASES_ERROR:5005:15005 STATUS", host.lastEvent());
    }

    @Test
    public void securityRefusesWhatIsMissingOrUnreadable() throws Exception {
        String signature = sign("data", KEYS);
        // Only the exact signed data verifies. An empty key, an empty signature, text that is not
        // a key, or a signature like "[AAAA, AAAA, AAAA, AAAA]" each give false; none of them
        // throws.
        assertTrue(Security.verifyPurchase(PUBLIC_KEY, "data", signature));
        assertFalse(Security.verifyPurchase(PUBLIC_KEY, "other data", signature));
        assertFalse(Security.verifyPurchase("", "data", signature));
        assertFalse(Security.verifyPurchase(PUBLIC_KEY, "data", ""));
        assertFalse(Security.verifyPurchase("not a key", "data", signature));
        assertFalse(Security.verifyPurchase(PUBLIC_KEY, "data", Collections.nCopies(4, "AAAA").toString()));
    }
}
