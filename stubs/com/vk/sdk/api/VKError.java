// Stand-in for the VK SDK (a sign-in service: one local user, no network): VKError. An API error
// is VK_API_ERROR with the API's own error in apiError.
package com.vk.sdk.api;

public class VKError {

    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public int errorCode;
    public VKError apiError;
    public String errorMessage;
    public Exception httpError;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + (apiError != null ? ", " + apiError : "") + "): " + errorMessage;
    }
}
