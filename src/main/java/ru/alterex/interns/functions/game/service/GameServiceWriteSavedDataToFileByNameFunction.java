/*
 * Has the game service write its saved data to a file chosen by a name alone, taken from one
 * string argument, and returns ok.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceWriteSavedDataToFileByNameFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String name;
        try {
            name = requireString(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        // This calls the one-argument writeToFileSavedData overload; the by-path function uses the
        // two-argument one, which also takes a path.
        service.writeToFileSavedData(name);
        return ok();
    }
}
