/*
 * Returns the main expansion file path that XAPKAppLaunchFunction stored on the
 * InternsMobileAPKExpansionContext, so it reflects the main version passed to the latest launch
 * call; arguments are ignored.
 */
package ru.alterex.interns.functions.xapk;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import ru.alterex.interns.InternsMobileAPKExpansionContext;

/**
 * Возвращает путь до основного файла
 */
public class XAPKGetMainFilePath extends XAPKFunction {

    @Override
    public FREObject call(final FREContext ctx, final FREObject[] args) {
        FREObject result;

        log(ctx, "XAPKGetMainFilePath");

        InternsMobileAPKExpansionContext context = (InternsMobileAPKExpansionContext) ctx;
        final String value = context.getMainFilePath();

        log(ctx, "Main path = " + value);
        try {
            // Creating the FREObject throws FREWrongThreadException when it is not on the
            // runtime's calling thread; that case is returned through onCallException.
            result = FREObject.newObject(value);
        } catch (FREWrongThreadException e) {
            result = onCallException(e);
        }
        return result;
    }

}
