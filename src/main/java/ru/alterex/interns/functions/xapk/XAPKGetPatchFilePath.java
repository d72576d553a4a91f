/*
 * Returns the patch expansion file path stored by XAPKAppLaunchFunction on the shared context.
 * When the launch call had patch version 0, this is a path built from version 0.
 */
package ru.alterex.interns.functions.xapk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import ru.alterex.interns.InternsMobileAPKExpansionContext;

/**
 * Возвращает путь до патча
 */
public class XAPKGetPatchFilePath extends XAPKFunction {

    @Override
    public FREObject call(final FREContext ctx, final FREObject[] args) {
        FREObject result;

        log(ctx, "XAPKGetPatchFilePath");

        InternsMobileAPKExpansionContext context = (InternsMobileAPKExpansionContext) ctx;
        final String value = context.getPatchFilePath();

        log(ctx, "Patch path = " + value);
        try {
            // A wrong-thread failure while wrapping the string becomes an error result through
            // onCallException.
            result = FREObject.newObject(value);
        } catch (FREWrongThreadException e) {
            result = onCallException(e);
        }
        return result;
    }

}
