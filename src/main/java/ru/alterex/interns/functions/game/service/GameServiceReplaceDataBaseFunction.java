/*
 * Replaces the game service's database with the one at a given path; one string argument is
 * required, and the service is called only once it reads cleanly.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceReplaceDataBaseFunction extends GameServiceFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // A wrong count, such as zero or two arguments, returns INVALID_ARGUMENTS_COUNT before any
        // argument is read.
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String path;
        try {
            path = requireString(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.replaceDataBase(path);
        return ok();
    }
}
