/*
 * Video player outcomes: finished, skipped, waited too long, stopped, or failed.
 */
package ru.alterex.interns.events.video.player;

import ru.alterex.interns.events.IMEvent;

/**
 * События видео-плеера
 */
public enum  VideoPlayerEvent implements IMEvent {

    COMPLETE,
    SKIP,
    DELAY_EXCEEDED,
    STOPPED,
    FAIL
}
