/*
 * Advances an incremental achievement: it takes an id string and an int step, in that order, and
 * passes both to unlockAchievementIncremental before returning ok.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceUnlockIncrementalAchievementFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // Exactly two arguments are required; for example, passing only the id returns
        // INVALID_ARGUMENTS_COUNT.
        if (args.length != 2) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String id;
        int step;
        try {
            id = requireString(args[0]);
            step = requireInt(args[1]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.unlockAchievementIncremental(id, step);
        return ok();
    }
}
