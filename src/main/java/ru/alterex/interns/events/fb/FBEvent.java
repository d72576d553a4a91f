/*
 * Facebook service events: initialization, login outcomes, token changes, and result/error
 * outcomes for graph and other requests.
 */
package ru.alterex.interns.events.fb;

import ru.alterex.interns.events.IMEvent;

/**
 * События сервиса Facebook
 */
public enum  FBEvent implements IMEvent {

    INIT,
    LOGIN_SUCCESS,
    LOGIN_CANCEL,
    LOGIN_ERROR,
    ACCESS_TOKEN_CHANGED,
    GRAPH_REQUEST_RESULT,
    GRAPH_REQUEST_ERROR ,
    REQUEST_SUCCESS,
    REQUEST_CANCEL,
    REQUEST_ERROR;

}
