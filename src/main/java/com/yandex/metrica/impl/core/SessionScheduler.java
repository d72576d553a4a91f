/*
 * Callbacks for setting and starting the session timer.
 */
package com.yandex.metrica.impl.core;

public interface SessionScheduler {

    void onSessionTimerSet(long timerDurationMillis, boolean exitingOnSocket);

    void onSessionTimerStart();
}
