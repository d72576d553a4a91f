// Stand-in for the VK SDK (a sign-in service): VKRequest.
package com.vk.sdk.api;

public class VKRequest {

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) { }
        public void onError(VKError error) { }
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) { }
    }

    public int attempts;

    public VKRequest(String method, VKParameters parameters) { }

    public void executeWithListener(VKRequestListener listener) { }
}
