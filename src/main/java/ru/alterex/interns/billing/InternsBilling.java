/*
 * Wraps the in-app billing v3 service for one activity. initialize binds to the store's billing
 * service, checks in-app and subscription support, and reports INIT_SUCCESS or INIT_ERROR through
 * the billing context. Purchases start with launchIntent, which assigns a fresh request code;
 * onActivityResult accepts only that code, verifies the signed purchase data with the key given at
 * construction and dispatches result or error events. runAsync runs caller tasks one after another
 * on background threads, and dispose unbinds and resets the state.
 */
package ru.alterex.interns.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.adobe.air.AAWActivityResultCallback;
import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.util.Security;

import java.util.LinkedList;
import java.util.Queue;

import ru.alterex.interns.InternsMobileBillingContext;
import ru.alterex.interns.events.billing.BillingEvent;

public class InternsBilling implements AAWActivityResultCallback {
	
	/**
	 * Bundle keys read from the billing service's replies.
	 */
	public static class ResponseKey {
		public static final String CODE						= "RESPONSE_CODE";
		public static final String INAPP_ITEM_LIST			= "INAPP_PURCHASE_ITEM_LIST";
		public static final String GET_SKU_DETAILS_LIST 	= "DETAILS_LIST";
		public static final String BUY_INTENT 				= "BUY_INTENT";
		public static final String INAPP_PURCHASE_DATA 		= "INAPP_PURCHASE_DATA";
		public static final String INAPP_SIGNATURE 			= "INAPP_DATA_SIGNATURE";
		public static final String INAPP_PURCHASE_DATA_LIST	= "INAPP_PURCHASE_DATA_LIST";
		public static final String INAPP_SIGNATURE_LIST 	= "INAPP_DATA_SIGNATURE_LIST";
		public static final String INAPP_CONTINUATION_TOKEN	= "INAPP_CONTINUATION_TOKEN";
		
	}
	
	public static class IABField {
		
		public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
		public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
	}
	
	/** Billing response codes */
	public enum ResponseResult {
		
		OK(0, "Success"),
		USER_CANCELED(1, "User pressed back or canceled a dialog"),
		SERVICE_UNAVAILABLE(2, "Network connection is down"),
		BILLING_UNAVAILABLE(3, "Billing API version is not supported for the type requested"),
		ITEM_UNAVAILABLE(4, "Requested product is not available for purchase"),
		DEVELOPER_ERROR(5, "Invalid arguments provided to the API"),
		ERROR(6, "Fatal error during the API action"),
		ITEM_ALREADY_OWNED(7, "Failure to purchase since item is already owned"),
		ITEM_NOT_OWNED(8, "Failure to consume since item is not owned");
		
		/**
		 * Linear search over the constants; returns null for a code not listed, such as 9, which
		 * purchaseErrorResponse logs as unknown.
		 */
		public static ResponseResult valueOf(int i) {
			for (ResponseResult e : ResponseResult.values()) {
				if (e._code == i) {
					return e;
				}
			}
			return null;
		}
		
		private final int _code;
		private final String _desc;
		
		ResponseResult(int code, String desc) {
			_code = code;
			_desc = desc;
		}
		
		public int code() {
			return _code;
		}
		
		public String desc() {
			return _desc;
		}
		
		/**
		 * For example USER_CANCELED gives "Code #1: User pressed back or canceled a dialog".
		 */
		public String fullDesc() {
			return "Code #" + codeStr() + ": " + desc();
		}
		
		public String codeStr() {
			return String.valueOf(_code);
		}
		
		public Boolean is(int code) {
			return _code == code;
		}
	}
	
	public static class ItemType {
		public static final String INAPP = "inapp"; 
		public static final String SUBS = "subs";
	}
	
	/**
	 * A missing code counts as OK (0); Integer and Long are accepted, a Long narrowed by cast; any
	 * other type throws, which onActivityResult turns into COMMON_ERROR.
	 */
	public static int getResponseCodeFromBundle(Bundle bundle) throws Exception {
        Object responseCode = bundle.get(ResponseKey.CODE);
        int rc = ResponseResult.OK.code();
        if (responseCode == null) {
        } else if (responseCode instanceof Integer) {
            rc = ((Integer) responseCode).intValue();
        } else if (responseCode instanceof Long) {
            rc = (int) ((Long) responseCode).longValue();
        } else {
            throw new Exception("Unexpected type for bundle response code: " + responseCode.getClass().getName());
        }
        return rc;
    }
	
	/**
	 * Billing API version passed to each isBillingSupported call.
	 */
	public static int API_V = 3;
	
	/**
	 * Advanced by launchIntent before each launch, so the first purchase uses 1001;
	 * onActivityResult accepts only the current value, so results from older launches are ignored.
	 */
	private int _purchaseRequestCode = 1000;
	
	private final InternsMobileBillingContext _context;
	
	private ServiceConnection _sConnection;
	private IInAppBillingService _service;
	
	/**
	 * Tasks submitted by runAsync; the head is the task currently running and is removed only
	 * after it finishes.
	 */
	private final Queue<Runnable> _asyncQueue;
	
	private final Activity _activity;
	
	private final String _signatureBase64;
	
	/**
	 * Null until the service answers the support checks; dispose sets it to false.
	 */
	private Boolean _subscriptionSupported;
	private Boolean _initialized = false;
	
	public InternsBilling(Activity activity, final InternsMobileBillingContext context, String signatureBase64) {
		_activity = activity;
		_context = context;
		_signatureBase64 = signatureBase64;
		_asyncQueue = new LinkedList<Runnable>();
	}
	
	/**
	 * Unbinds only when a connection exists and the activity is not null, then drops the service;
	 * initialize can bind again afterwards.
	 */
	public void dispose() {
		_initialized = false;
		_subscriptionSupported = false;
		if (_sConnection != null) {
			if (_activity != null) {
				_activity.unbindService(_sConnection);
			}
			_sConnection = null;
		}
		_service = null;
	}
	
	public Boolean isInitialized() {
		return _initialized;
	}
	
	public Boolean isSubscriptionSupported() {
		// The short-circuit keeps this Boolean, null before the first service reply, from being
		// unboxed unless initialization has set it.
		return _initialized && _subscriptionSupported;
	}
	
	public String getPackageName() {
		return _activity.getPackageName();
	}
	
	public IInAppBillingService getService() {
		return _service;
	}
	
	/**
	 * Does nothing when already initialized; otherwise unbinds any earlier connection and binds
	 * afresh, so a second call during a pending bind replaces the pending connection.
	 */
	public void initialize() {
		if (!_initialized) {
			log("Initialize billing");
			
			if (_sConnection != null) {
				_activity.unbindService(_sConnection);
				_sConnection = null;
			}
			
			_sConnection = new ServiceConnection() {
				
				@Override 
				public void onServiceConnected(ComponentName name, IBinder service) {
					// Callbacks from a connection that initialize has since replaced are ignored,
					// so only the newest binding sets _service.
					if (_sConnection == this) {
						log("Billing service connected");
						_service = IInAppBillingService.Stub.asInterface(service);
						String packageName = _activity.getPackageName();
						try {
							log("Checking for in-app billing 3 support");
							
							// check for in-app billing v3 support
							int response = _service.isBillingSupported(API_V, packageName, ItemType.INAPP);
							// In-app support is required: without it the subscription check is
							// skipped and _initialized stays false.
							if (!ResponseResult.OK.is(response)) {
								_subscriptionSupported = false;
								_context.dispatchStatusErrorEventAsync(BillingEvent.INIT_ERROR, BillingError.V3_SUPPORT_FAILED);
							}
							else {
								log(String.format("In-app billing version %d supported for %s", API_V, packageName));
								
								// check for v3 subscriptions support
								response = _service.isBillingSupported(API_V, packageName, ItemType.SUBS);
								if (ResponseResult.OK.is(response)) {
									log("Subscriptions supported");
									_subscriptionSupported = true;
								}
								else {
									log("Subscriptions are NOT AVAILABLE. Response: " + response);
									_subscriptionSupported = false;
								}
								
								// Set only after both checks, so subscription support is known
								// whenever isInitialized returns true.
								_initialized = true;
								log("Billing did init");
								_context.dispatchStatusEventAsync(BillingEvent.INIT_SUCCESS);
							}
						}
						catch (RemoteException e) {
							log("Billing init error: " + e.toString());
							e.printStackTrace();
							_context.dispatchStatusErrorEventAsync(BillingEvent.INIT_ERROR, BillingError.REMOTE_EXCEPTION);
						}
					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					log("Billing service disconnected");
					// Clears the init flag, so onActivityResult drops purchase results until
					// initialize binds again.
					_service = null;
					_initialized = false;
					_context.dispatchStatusEventAsync(BillingEvent.DISCONNECTED);
				}
			};
			
			// Binds explicitly to the store package's billing service; if no service matches this
			// intent, INIT_ERROR is reported instead of binding.
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			
			if (!_activity.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
				_activity.bindService(serviceIntent, _sConnection, Context.BIND_AUTO_CREATE);
			}
			else {
				_context.dispatchStatusErrorEventAsync(BillingEvent.INIT_ERROR, BillingError.BILLING_SERVICE_UNAVAILABLE);
			}
		}
		else {
			log("Billing already initialized");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (_activity != null) {
			
			// Results arriving before the service answered, or after a disconnect, are dropped
			// without any event.
			if (!_initialized) {
				log("Try handle activity result before initialization complete");
				return;
			}
			else if (_purchaseRequestCode == requestCode) {
				if (intent == null) {
					String info = "Null data in IAB activity result";
					log(info);
					_context.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.BILLING_INVALID_RESPONSE, info);
					return;
				}
				else {
					try {
						// Read before checking resultCode so every branch below can report the
						// store's response code.
						int responseCode = getResponseCodeFromBundle(intent.getExtras());
						if (Activity.RESULT_OK == resultCode) {
							if (ResponseResult.OK.is(responseCode)) {
								String purchaseData = intent.getStringExtra(ResponseKey.INAPP_PURCHASE_DATA);
								String dataSignature = intent.getStringExtra(ResponseKey.INAPP_SIGNATURE);
								if (purchaseData != null && dataSignature != null) {
									// Checked against the public key from the constructor; only
									// verified data is dispatched as PURCHASE_RESULT.
									if (!verifyPurchase(purchaseData, dataSignature)) {
										log("Purchase signature verification **FAILED**. \n" + 
												"   Purchase data: " + purchaseData +
												"   Signature: " + dataSignature);
										_context.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.BILLING_VERIFICATION_FAILED);
										return;
									}
									else {
										_context.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_RESULT, purchaseData);
										return;
									}
								}
								else {
									String info = 	(purchaseData == null ? "PurchaseData is null. " : "") +
													(dataSignature == null ? "Signature is null. " : "") + 
													"Extras: " + intent.getExtras().toString();
									log(info);
									_context.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.BILLING_INVALID_RESPONSE);
									return;
								}
							}
							else {
								purchaseErrorResponse(responseCode);
							}
						}
						else if (resultCode == Activity.RESULT_CANCELED) {
							log("Purchase canceled. responseCode: " + responseCode + ", purchaseData=" + intent.getStringExtra(ResponseKey.INAPP_PURCHASE_DATA));
							// A canceled activity with an OK response code is reported as
							// BILLING_CANCELED; any other code goes through purchaseErrorResponse.
							if (ResponseResult.OK.is(responseCode)) {
								_context.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.BILLING_CANCELED);
							}
							else {
								purchaseErrorResponse(responseCode);
							}
						}
						else {
							log("Purchase activity result code: " + resultCode);
							purchaseErrorResponse(responseCode);
						}
					}
					catch (Exception e) {
						log("On purchase result exception: " + e.toString());
						_context.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_ERROR, BillingError.COMMON_ERROR);
					}
				}
			}
			else {
				log("Ignore activity result with code: " + requestCode + " (result: " + resultCode + ")");
			}
		}
	}
	
	public Boolean verifyPurchase(String purchaseData, String signature) {
		return Security.verifyPurchase(_signatureBase64, purchaseData, signature);
	}
	
	/**
	 * Pre-increments the request code so each launch gets a new one, which onActivityResult then
	 * matches.
	 */
	public void launchIntent(PendingIntent pendingIntent) throws IntentSender.SendIntentException {
		_activity.startIntentSenderForResult(	pendingIntent.getIntentSender(), 
												++_purchaseRequestCode, new Intent(), 
												0, 0, 0);
	}
	
	/**
	 * Tasks run one at a time in submission order: only when the queue was empty does this start a
	 * worker; otherwise the running chain reaches the new task later.
	 */
	public void runAsync(Runnable r) {
		log("call runAsync");
		synchronized (_asyncQueue) {
			Boolean canRun = _asyncQueue.isEmpty();
			_asyncQueue.add(r);
			if (canRun) {
				nextAsync();
			}
		}
	}
	
	/**
	 * Each worker thread runs the head task outside the lock, then removes it and starts a new
	 * thread for the next task if any remain, so tasks never overlap.
	 */
	private void nextAsync() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				log("run nextAsync");
				// Peek rather than poll keeps the queue non-empty while the task runs, which stops
				// runAsync from starting a second worker.
				Runnable r = null;
				synchronized (_asyncQueue) {
					r = _asyncQueue.peek();
				}
				if (r != null) {
					r.run();
				}
				Boolean next = false;
				synchronized (_asyncQueue) {
					_asyncQueue.remove(r);
					next = !_asyncQueue.isEmpty();
				}
				if (next) {
					nextAsync();
				}
			}
			
		}).start();
	}
	
	/**
	 * Logs the code's description or marks it unknown, then sends the raw code as text in a
	 * PURCHASE_RESULT event, for example "7" for an item already owned.
	 */
	private void purchaseErrorResponse(int responseCode) {
		ResponseResult res = ResponseResult.valueOf(responseCode);
		_context.log("Purchase failed. " + 
				(res == null ? 	"Unknown error code: " + responseCode 
						: res.fullDesc())
		);
		_context.dispatchStatusErrorEventAsync(BillingEvent.PURCHASE_RESULT, String.valueOf(responseCode));
	}
	
	private void log(String msg) {
		_context.log(msg);
	}
		
}
