/*
 * Asks the game service to show its snapshot selection and returns ok with no value; no arguments
 * are read.
 */
package ru.alterex.interns.functions.game.service;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileGameService;

public class GameServiceShowSelectSnapshotsFunction extends GameServiceFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileGameService service = (InternsMobileGameService) context;
        service.showSelectSnapshots();
        return ok();
    }
}
