/*
 * Odnoklassniki service events: login and access token outcomes, then result/error pairs for API
 * requests, invites, suggestions and posting.
 */
package ru.alterex.interns.events.ok;

import ru.alterex.interns.events.IMEvent;

/**
 * События сервиса Одноклассников
 */
public enum  OKEvent implements IMEvent {

    LOGIN_SUCCESS,
    LOGIN_ERROR,
    ACCESS_TOKEN_SUCCESS,
    ACCESS_TOKEN_ERROR,
    API_REQUEST_RESULT,
    API_REQUEST_ERROR,
    PERFORM_INVITE_RESULT,
    PERFORM_INVITE_ERROR,
    PERFORM_SUGGEST_RESULT,
    PERFORM_SUGGEST_ERROR,
    PERFORM_POSTING_RESULT,
    PERFORM_POSTING_ERROR
}
