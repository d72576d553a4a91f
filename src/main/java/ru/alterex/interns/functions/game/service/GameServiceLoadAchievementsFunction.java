/*
 * Starts an achievement load on the game service and returns ok with no value; nothing from the
 * load itself comes back through this call.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceLoadAchievementsFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.loadAchievements();
        return ok();
    }
}
