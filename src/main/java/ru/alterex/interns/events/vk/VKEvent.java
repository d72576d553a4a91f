/*
 * VK service events: login outcomes, token change, and request result or error.
 */
package ru.alterex.interns.events.vk;

import ru.alterex.interns.events.IMEvent;

/**
 * События сервиса ВК
 */
public enum  VKEvent implements IMEvent {

    LOGIN_SUCCESS,
    LOGIN_ERROR,
    ACCESS_TOKEN_CHANGED,
    REQUEST_RESULT,
    REQUEST_ERROR
}
