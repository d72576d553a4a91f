// Stand-in for the VK SDK (a sign-in service): VKAccessToken.
package com.vk.sdk;

public class VKAccessToken {

    public String accessToken;
    public int expiresIn;
    public String userId;
    public String secret;
    public boolean httpsRequired;
    public long created;
    public String email;

    public static VKAccessToken currentToken() {
        return null;
    }

    public boolean hasScope(String... scope) {
        return false;
    }
}
