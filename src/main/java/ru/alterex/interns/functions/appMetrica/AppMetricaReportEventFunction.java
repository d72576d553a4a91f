/*
 * Reports a named event to AppMetrica, with an optional parameters string passed as JSON. Both
 * arguments go through requireString, so null for either is rejected with INVALID_ARGUMENT_VALUE
 * before anything is reported.
 */
package ru.alterex.interns.functions.appMetrica;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.yandex.metrica.YandexMetrica;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;

public class AppMetricaReportEventFunction extends AppMetricaFunction
{
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects)
    {
        if (freObjects.length != 2)
            return error(freContext, IMError.INVALID_ARGUMENTS_COUNT);

        String event;
        String paramsJson;
        try
        {
            event = requireString(freObjects[0]);
            paramsJson = requireString(freObjects[1]);
        }
        catch (Exception e)
        {
            return error(freContext, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        if (InternsMobileExtension.isLogEnabled())
            log(freContext, "AppMetricaReportEventFunction - log event " + event + (paramsJson == null ? "" : " with params " + paramsJson));

        // An empty parameters string reports the event by name only; any non-empty string is
        // handed to the SDK as the event's JSON parameters.
        if (paramsJson == null || paramsJson.isEmpty())
            YandexMetrica.reportEvent(event);
        else
            YandexMetrica.reportEvent(event, paramsJson);

        return ok();
    }
}
