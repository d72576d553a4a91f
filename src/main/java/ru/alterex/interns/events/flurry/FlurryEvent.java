/*
 * Enumerates event identifiers usable wherever an IMEvent is expected.
 */
package ru.alterex.interns.events.flurry;

import ru.alterex.interns.events.IMEvent;

public enum FlurryEvent implements IMEvent {

    /**
     * Currently the only constant.
     */
    SESSION_STARTED

}
