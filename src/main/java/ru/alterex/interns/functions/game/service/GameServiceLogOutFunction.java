/*
 * Triggers a logout on the game service and returns ok with no value; any arguments passed in are
 * ignored.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceLogOutFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.logOut();
        return ok();
    }
}
