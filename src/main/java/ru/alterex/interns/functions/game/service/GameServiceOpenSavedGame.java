/*
 * Opens a saved game by a string id: it checks for exactly one argument, reads it as a string,
 * passes it to the service and returns ok.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceOpenSavedGame extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String id;
        try {
            id = requireString(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.openSavedGame(id);
        return ok();
    }
}
