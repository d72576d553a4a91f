// Stand-in for the VK SDK (a sign-in service): VKParameters.
package com.vk.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class VKParameters extends HashMap<String, Object> {

    public VKParameters() { }

    public VKParameters(Map<String, Object> from) {
        if (from != null) putAll(from);
    }
}
