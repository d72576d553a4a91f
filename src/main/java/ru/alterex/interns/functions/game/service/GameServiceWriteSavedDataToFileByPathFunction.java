/*
 * Has the game service write saved data to a file given a name and a path; both must be strings,
 * and any count other than two returns an error.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceWriteSavedDataToFileByPathFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 2) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String path;
        String name;
        try {
            // Arguments arrive name first and then path, but the service call below takes path
            // first and then name; keep both orders matched when changing either.
            name = requireString(args[0]);
            path = requireString(args[1]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.writeToFileSavedData(path, name);
        return ok();
    }
}
