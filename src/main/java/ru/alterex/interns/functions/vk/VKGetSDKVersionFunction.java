/*
 * Returns a fixed VK SDK version string written into this method.
 */
package ru.alterex.interns.functions.vk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

public class VKGetSDKVersionFunction extends VKFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        log(context, "VKGetSDKVersionFunction");

        return ok("1.6.7");
    }
}
