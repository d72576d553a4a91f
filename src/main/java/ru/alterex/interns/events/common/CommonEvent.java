/*
 * General application events; each constant inherits name() from Enum.
 */
package ru.alterex.interns.events.common;

import ru.alterex.interns.events.IMEvent;

/**
 *  Общие события приложения
 */
public enum CommonEvent implements IMEvent {

    SETTINGS_OPENED,
    TRIM_MEMORY,
    ADS_ID,

}
