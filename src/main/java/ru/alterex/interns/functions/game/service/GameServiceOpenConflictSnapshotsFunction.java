/*
 * Asks the game service to open its conflict snapshots and returns ok without a value; the call
 * reads no arguments and ignores any given.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceOpenConflictSnapshotsFunction extends GameServiceFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.openConflictSnapshots();
        return ok();
    }
}
