/*
 * Starts video playback. It reads four arguments (a URL, a skip-button label and two integer
 * delays), passes them unchanged to the video player context's play, and returns ok() without
 * waiting for playback.
 */
package ru.alterex.interns.functions.video.player;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileVideoPlayerContext;

public class PlayFunction extends VideoPlayerFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        if (args.length != 4) {
            return error(context, IMError.INVALID_ARGUMENTS_COUNT);
        }

        String url;
        String skipLabel;
        int delayShowSkip;
        int delayExceeded;

        try {
            url = requireString(args[0]);
            skipLabel = requireString(args[1]);
            delayShowSkip = requireInt(args[2]);
            delayExceeded = requireInt(args[3]);
        } catch (Exception e) {
            return error(context, IMError.INVALID_ARGUMENT_VALUE, e);
        }

        // The cast requires the caller's context to be an InternsMobileVideoPlayerContext; any
        // other context throws ClassCastException.
        InternsMobileVideoPlayerContext mobileVideoPlayerContext = (InternsMobileVideoPlayerContext) context;
        mobileVideoPlayerContext.play(url, skipLabel, delayShowSkip, delayExceeded);

        return ok();
    }
}
