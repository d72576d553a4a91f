/*
 * Stops playback through the video player context, ignoring any arguments, and returns ok(). The
 * context must be an InternsMobileVideoPlayerContext, or the cast throws.
 */
package ru.alterex.interns.functions.video.player;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.alterex.interns.InternsMobileVideoPlayerContext;

public class StopFunction extends VideoPlayerFunction {
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        InternsMobileVideoPlayerContext mobileVideoPlayerContext = (InternsMobileVideoPlayerContext) context;
        mobileVideoPlayerContext.stop();

        return ok();
    }
}
