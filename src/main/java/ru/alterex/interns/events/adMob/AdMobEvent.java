/*
 * Defines the rewarded-video ad lifecycle stages as fixed constants that implement IMEvent, so any
 * code accepting an IMEvent can take them.
 */
package ru.alterex.interns.events.adMob;

import ru.alterex.interns.events.IMEvent;

public enum AdMobEvent implements IMEvent {
    ON_REWARDED_VIDEO_AD_LOADED,
    ON_REWARDED_VIDEO_AD_OPENED,
    ON_REWARDED_VIDEO_STARTED,
    ON_REWARDED_VIDEO_AD_CLOSED,
    ON_REWARDED,
    ON_REWARDED_VIDEO_AD_LEFT_APPLICATION,
    ON_REWARDED_VIDEO_AD_FAILED_TO_LOAD,
    ON_REWARDED_VIDEO_COMPLETED;
}
