// Stand-in for the VK SDK (a sign-in service): VKError.
package com.vk.sdk.api;

public class VKError {

    public static final int VK_CANCELED = -102;

    public int errorCode;
    public VKError apiError;
    public String errorMessage;
    public Exception httpError;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
