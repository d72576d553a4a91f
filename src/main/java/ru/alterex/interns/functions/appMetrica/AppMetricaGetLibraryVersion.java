/*
 * Returns the AppMetrica SDK library version string to ActionScript, logging both the call and the
 * value.
 */
package ru.alterex.interns.functions.appMetrica;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.yandex.metrica.YandexMetrica;

public class AppMetricaGetLibraryVersion extends AppMetricaFunction
{
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects)
    {
        log(freContext, "AppMetricaGetLibraryVersion");
        String version = YandexMetrica.getLibraryVersion();
        log(freContext, "Library version: " + version);
        // Null if the string object cannot be created.
        return ok(version);
    }
}
