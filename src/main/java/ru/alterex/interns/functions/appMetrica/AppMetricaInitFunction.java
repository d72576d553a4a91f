/*
 * Activates AppMetrica from four ActionScript arguments: API key, app version, session timeout in
 * seconds and an existing-user flag. Arguments are checked before any SDK call, then a config is
 * built with crash and native crash reporting on, the SDK is activated with activity
 * auto-tracking, and push is initialised last. A push failure is only logged and the call still
 * returns true; any other failure after validation returns null.
 */
package ru.alterex.interns.functions.appMetrica;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.push.YandexMetricaPush;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;

public class AppMetricaInitFunction extends AppMetricaFunction
{
    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects)
    {
        // Exactly four arguments are required, even though the last two may be null.
        if (freObjects.length != 4)
            return error(freContext, IMError.INVALID_ARGUMENTS_COUNT);

        String apiKey;
        String appVersion;
        Integer sessionContinueSeconds;
        Boolean existingUser;
        try
        {
            apiKey = requireString(freObjects[0]);
            appVersion = requireString(freObjects[1]);
            // Null timeout becomes 0 and null flag becomes false, which later skip the timeout and
            // first-activation settings.
            sessionContinueSeconds = getInteger(freObjects[2], 0);
            existingUser = getBoolean(freObjects[3], false);
        }
        catch (Exception e)
        {
            // Any bad argument dispatches INVALID_ARGUMENT_VALUE and returns false before the SDK
            // is touched.
            return error(freContext, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        try
        {
            log(freContext,
                    "AppMetricaInitFunction, appVersion: " + appVersion
                    + (sessionContinueSeconds > 0 ? ", sessionContinueSeconds: " + sessionContinueSeconds : "")
                    + (existingUser ? ", existing user" : ""));

            YandexMetricaConfig.Builder configBuilder = YandexMetricaConfig.newConfigBuilder(apiKey);
            // SDK logging follows the extension's own log flag.
            if (InternsMobileExtension.isLogEnabled())
                configBuilder.setLogEnabled();
            if (existingUser)
                configBuilder.handleFirstActivationAsUpdate(true);
            if (appVersion != null)
                configBuilder.setAppVersion(appVersion);
            // Only a positive value sets the timeout; 0 or a negative number leaves the SDK
            // default.
            if (sessionContinueSeconds > 0)
                configBuilder.setSessionTimeout(sessionContinueSeconds);

            configBuilder.setReportCrashesEnabled(true);
            configBuilder.setReportNativeCrashesEnabled(true);

            // Activation takes the application context, while auto-tracking takes the Application
            // object itself.
            YandexMetrica.activate(freContext.getActivity().getApplicationContext(), configBuilder.build());
            YandexMetrica.enableActivityAutoTracking(freContext.getActivity().getApplication());

            // Init YandexMetricaPush
            try
            {
                log(freContext, "Init YandexMetricaPush");
                YandexMetricaPush.init(freContext.getActivity().getApplicationContext());
            } catch (Exception e)
            {
                log(freContext, "YandexMetricaPush initialization failed");
                onException(e);
            }

            return ok();
        }
        catch (Exception e)
        {
            return onCallException(e);
        }
    }
}
