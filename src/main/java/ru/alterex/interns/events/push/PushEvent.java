/*
 * Push service events: an incoming message or a refreshed token.
 */
package ru.alterex.interns.events.push;

import ru.alterex.interns.events.IMEvent;

/**
 * События сервиса Пушей
 */
public enum  PushEvent implements IMEvent {

    MESSAGE_RECEIVED,
    TOKEN_REFRESH
}
