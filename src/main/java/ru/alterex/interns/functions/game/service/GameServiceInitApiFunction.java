/*
 * Asks the game service to initialize its API and returns ok with no value; the context is cast to
 * the service, so it must be one.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceInitApiFunction extends GameServiceFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.initApi();
        return ok();
    }

}
