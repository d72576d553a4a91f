/*
 * Contract for building SessionInfoRecord values at start, end, a time or state, with reset.
 */
package com.yandex.metrica.impl.core;

public interface SessionInfoBuilder {

    SessionInfoRecord buildForState(boolean open);

    SessionInfoRecord buildForStart(long elapsedTime);

    SessionInfoRecord buildForEnd(long elapsedTime);

    SessionInfoRecord buildForTime(long elapsedTime);

    void reset();
}
