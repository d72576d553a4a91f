/*
 * Saves the game through the service from four arguments in order: path string, level, time and
 * note string; a wrong count or unreadable argument returns an error first.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceSaveGame extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 4) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String path;
        long level;
        long time;
        String note;
        try {
            path = requireString(args[0]);
            // level is read with requireInt and widened to long, so it stays in int range; for
            // example, 7 stays 7.
            level = requireInt(args[1]);
            time = requireLong(args[2]);
            note = requireString(args[3]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        // null goes in the fourth service argument position; path, level, time and note fill the
        // others.
        service.saveGame(path, level, time, null, note);
        return ok();
    }
}
