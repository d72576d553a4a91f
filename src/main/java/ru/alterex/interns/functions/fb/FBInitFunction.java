/*
 * Starts Facebook SDK initialisation with the application context and returns null immediately.
 * Completion is signalled only later, when the SDK callback marks the context with didInit() and
 * dispatches an INIT status event.
 */
package ru.alterex.interns.functions.fb;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.FacebookSdk;

import ru.alterex.interns.InternsMobileFBContext;
import ru.alterex.interns.events.fb.FBEvent;

/**
 * Инициализация SDK.
 */
public class FBInitFunction extends FBFunction {

    @Override
    public FREObject call(final FREContext c, FREObject[] args) {
        log(c, "FBInitFunction");
        final InternsMobileFBContext context = (InternsMobileFBContext) c;
        FacebookSdk.sdkInitialize(c.getActivity().getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                log(context, "FacebookSdk#onInitialized");
                // Runs before the dispatch so the context is already marked initialised when
                // ActionScript listeners react to INIT.
                context.didInit();
                context.dispatchStatusEventAsync(FBEvent.INIT);
            }
        });
        return null;
    }

}
