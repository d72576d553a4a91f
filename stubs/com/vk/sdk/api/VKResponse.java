// Stand-in for the VK SDK (a sign-in service: one local user, no network): VKResponse.
package com.vk.sdk.api;

public class VKResponse {

    public String responseString;

    VKResponse(String responseString) {
        this.responseString = responseString;
    }
}
