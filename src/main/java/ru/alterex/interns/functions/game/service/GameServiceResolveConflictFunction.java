/*
 * Resolves a conflict for the id given as the single string argument and returns ok; a bad count
 * or value returns an error instead.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileGameService;

public class GameServiceResolveConflictFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 1) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }
        String id;
        // The read sits inside try so that any failure from requireString maps to
        // INVALID_ARGUMENT_VALUE with the exception attached.
        try {
            id = requireString(args[0]);
        } catch (Exception ex) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, ex);
        }
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.resolveConflict(id);
        return ok();
    }
}
