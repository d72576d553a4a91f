// Stand-in for the VK SDK (a sign-in service): VKResponse.
package com.vk.sdk.api;

public class VKResponse {
    public String responseString;
}
