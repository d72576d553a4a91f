/*
 * Asks the context to open settings and then returns ok(). The cast requires the context to be an
 * InternsMobileCommonContext.
 */
package ru.alterex.interns.functions.common;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileCommonContext;

public class OpenSettingsFunction extends CommonFunction {

    public OpenSettingsFunction() {
    }

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        ((InternsMobileCommonContext) freContext).openSettings();
        return ok();
    }
}
