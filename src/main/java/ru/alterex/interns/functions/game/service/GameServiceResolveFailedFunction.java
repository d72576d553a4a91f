/*
 * Calls the game service's resolveFailed step and returns ok without a value; no arguments are
 * read.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceResolveFailedFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.resolveFailed();
        return ok();
    }
}
