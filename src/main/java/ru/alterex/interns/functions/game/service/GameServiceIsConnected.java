/*
 * Returns the game service's isConnected result wrapped by ok, so the caller can query connection
 * state; it reads no arguments.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceIsConnected extends GameServiceFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        return ok(service.isConnected());
    }
}
