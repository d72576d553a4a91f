/*
 * Reports whether the game service API has been initialized by returning the service's
 * apiInitialized result wrapped by ok; it reads no arguments.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceApiInitializedFunction extends GameServiceFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        return ok(service.apiInitialized());
    }
}
