/*
 * Common base type grouping the video player functions; it adds nothing to IMFunction.
 */
package ru.alterex.interns.functions.video.player;

import ru.alterex.interns.functions.IMFunction;

public abstract class VideoPlayerFunction extends IMFunction {
}
