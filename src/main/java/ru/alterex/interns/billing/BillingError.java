/*
 * Fixed integer error codes for billing failures, numbered from 15000 upward; code() returns the
 * number and codeStr() the same value as text.
 */
package ru.alterex.interns.billing;

public enum BillingError {
	
	COMMON_ERROR(15000),
	V3_SUPPORT_FAILED(15001),
	REMOTE_EXCEPTION(15002),
	BILLING_SERVICE_UNAVAILABLE(15003),
	BILLING_INVALID_RESPONSE(15004),
	BILLING_VERIFICATION_FAILED(15005),
	BILLING_CANCELED(15006),
	SUBSCRIPTIONS_NOT_SUPPORTED(15007);
		
	private final int _code;
	
	BillingError(int code) {
		_code = code;
	}
	
	public int code() {
		return _code;
	}
	
	public String codeStr() {
		return String.valueOf(_code);
	}
}
