/*
 * Registers four AppMetrica functions (init, getLibraryVersion, reportEvent, reportError) under
 * the APPMETRICA log prefix. The context holds no state of its own, so dispose has nothing to
 * release.
 */
package ru.alterex.interns;

import com.adobe.fre.FREFunction;

import java.util.Map;

import ru.alterex.interns.functions.appMetrica.AppMetricaGetLibraryVersion;
import ru.alterex.interns.functions.appMetrica.AppMetricaInitFunction;
import ru.alterex.interns.functions.appMetrica.AppMetricaReportErrorFunction;
import ru.alterex.interns.functions.appMetrica.AppMetricaReportEventFunction;

public class InternsMobileAppMetricaContext extends IMContext {

    @Override
    protected String logPrefix() {
        return "APPMETRICA";
    }

    @Override
    protected void setupFunctions(Map<String, FREFunction> functions) {
        functions.put("init",              new AppMetricaInitFunction());
        functions.put("getLibraryVersion", new AppMetricaGetLibraryVersion());
        functions.put("reportEvent",       new AppMetricaReportEventFunction());
        functions.put("reportError",       new AppMetricaReportErrorFunction());
    }

    @Override
    public void dispose() {
    }

}
