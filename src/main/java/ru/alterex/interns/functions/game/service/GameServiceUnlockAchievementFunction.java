/*
 * Unlocks one achievement on the game service by the id in the single string argument; the count
 * check runs first, then the read, and only then the service call.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceUnlockAchievementFunction extends GameServiceFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String id;
        try {
            id = requireString(args[0]);
        } catch (Exception ex) {
            // Any exception from requireString becomes INVALID_ARGUMENT_VALUE carrying that
            // exception, and unlockAchievement is not called.
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.unlockAchievement(id);
        return ok();
    }
}
