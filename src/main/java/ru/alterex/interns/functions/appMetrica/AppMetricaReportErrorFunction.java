/*
 * Sends one ActionScript string to AppMetrica as an error report, paired with a Throwable created
 * at the report call, so the recorded stack is this Java call site.
 */
package ru.alterex.interns.functions.appMetrica;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.yandex.metrica.YandexMetrica;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;

public class AppMetricaReportErrorFunction extends AppMetricaFunction
{
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects)
    {
        // Exactly one argument; a null message is rejected with INVALID_ARGUMENT_VALUE.
        if (freObjects.length != 1)
            return error(freContext, IMError.INVALID_ARGUMENTS_COUNT);

        String message;
        try
        {
            message = requireString(freObjects[0]);
        }
        catch (Exception e)
        {
            return error(freContext, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        if (InternsMobileExtension.isLogEnabled())
            log(freContext, "AppMetricaReportErrorFunction with " + message);

        YandexMetrica.reportError(message, new Throwable());

        return ok();
    }
}
