/*
 * Gives each Play games service error a fixed numeric code and maps raw platform status codes and
 * activity result codes onto those constants. Codes fall into three bands. The first listed
 * constants take 21001–21018. Games statuses take 211xx, with STATUS_OK at 21000. Activity results
 * take 212xx. The two static lookups turn a raw platform integer into a constant and fall back to
 * UNKNOWN_ERROR for anything they do not list. code() or codeStr() then give the number to report.
 */
package ru.alterex.interns.events.game.service;

import ru.alterex.interns.events.IMEvent;

public enum PlayServiceError implements IMEvent  {

    CONNECTION_RESULT_ERROR(21001),
    RESOLVE_SEND_INTENT_EXCEPTION(21002),
    RESOLVE_CANCELED(21003),
    CLIENT_NOT_INITIALIZED(21004),
    LOG_IN_CLIENT_IS_CONNECTED(21005),
    LOG_IN_CLIENT_CONNECTECTS(21006),
    LOG_OUT_CLIENT_IS_NOT_CONNECTED(21008),
    NOT_CONNECTED(21009),
    INVALID_SNAPSHOT_NAME(21010),
    DATA_BASE_NOT_EXIST(21011),
    EXCEEDED_FILE_SIZE(21012),
    SNAPSHOT_IS_NOT_OPEN(21013),
    SAVE_SNAPSHOT_UNKNOWN_ERROR(21014),
    IO_EXCEPTION(21015),
    SNAPSHOT_CONTENT_IS_NULL(21016),
    UNKNOWN_ERROR(21017),
    REOPEN_SNAPSHOT_ERROR(21018),
    // mapped from Games status codes
    STATUS_OK(21000),
    /**
     * These codes follow the Games status value. Small statuses add 21100, so 15 becomes 21115;
     * 300x becomes 2113x and 400x becomes 2114x.
     */
    STATUS_INTERNAL_ERROR(21101),
    STATUS_CLIENT_RECONNECT_REQUIRED(21102),
    STATUS_NETWORK_ERROR_STALE_DATA(21103),
    STATUS_NETWORK_ERROR_NO_DATA(21104),
    STATUS_NETWORK_ERROR_OPERATION_DEFERRED(21105),
    STATUS_LICENSE_CHECK_FAILED(21107),
    STATUS_TIMEOUT(21115),
    STATUS_ACHIEVEMENT_UNLOCK_FAILURE(21130),
    STATUS_ACHIEVEMENT_UNKNOWN(21131),
    STATUS_ACHIEVEMENT_NOT_INCREMENTAL(21132),
    STATUS_ACHIEVEMENT_UNLOCKED(21133),
    STATUS_SNAPSHOT_NOT_FOUND(21140),
    STATUS_SNAPSHOT_CREATION_FAILED(21141),
    STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE(21142),
    STATUS_SNAPSHOT_COMMIT_FAILED(21143),
    STATUS_SNAPSHOT_CONFLICT(21144),
    STATUS_SNAPSHOT_FOLDER_UNAVAILABLE(21145),
    STATUS_SNAPSHOT_CONFLICT_MISSING(21146),
    // mapped from Games activity result codes
    RESULT_APP_MISCONFIGURED(21200),
    /**
     * These codes do not follow the activity result values arithmetically (10001 maps to 21206,
     * 10004 to 21200), so the pairing exists only in getErrorByGamesActivityResultCode.
     */
    RESULT_INVALID_ROOM(21201),
    RESULT_LEFT_ROOM(21203),
    RESULT_LICENSE_FAILED(21204),
    RESULT_NETWORK_FAILURE(21205),
    RESULT_RECONNECT_REQUIRED(21206),
    RESULT_SEND_REQUEST_FAILED(21207),
    RESULT_SIGN_IN_FAILED(21208),;

    PlayServiceError(int code) {
        _code = code;
    }

    private final int _code;

    /**
     * Returns the fixed band code, e.g. 21115 for STATUS_TIMEOUT.
     */
    public int code() {
        return _code;
    }

    /**
     * Decimal form of code(), e.g. "21017" for UNKNOWN_ERROR.
     */
    public String codeStr() {
        return String.valueOf(_code);
    }

    /**
     * Matches exact values only. Status 0 returns STATUS_OK rather than an error, while unlisted
     * values such as 6, 8, 16 or negatives return UNKNOWN_ERROR (21017).
     */
    public static PlayServiceError getErrorByGameStatusCode(int statusCode) {
        switch (statusCode) {
            case 0:
                return STATUS_OK;
            case 1:
                return STATUS_INTERNAL_ERROR;
            case 2:
                return STATUS_CLIENT_RECONNECT_REQUIRED;
            case 3:
                return STATUS_NETWORK_ERROR_STALE_DATA;
            case 4:
                return STATUS_NETWORK_ERROR_NO_DATA;
            case 5:
                return STATUS_NETWORK_ERROR_OPERATION_DEFERRED;
            case 7:
                return STATUS_LICENSE_CHECK_FAILED;
            case 15:
                return STATUS_TIMEOUT;
            case 3000:
                return STATUS_ACHIEVEMENT_UNLOCK_FAILURE;
            case 3001:
                return STATUS_ACHIEVEMENT_UNKNOWN;
            case 3002:
                return STATUS_ACHIEVEMENT_NOT_INCREMENTAL;
            case 3003:
                return STATUS_ACHIEVEMENT_UNLOCKED;
            case 4000:
                return STATUS_SNAPSHOT_NOT_FOUND;
            case 4001:
                return STATUS_SNAPSHOT_CREATION_FAILED;
            case 4002:
                return STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE;
            case 4003:
                return STATUS_SNAPSHOT_COMMIT_FAILED;
            case 4004:
                return STATUS_SNAPSHOT_CONFLICT;
            case 4005:
                return STATUS_SNAPSHOT_FOLDER_UNAVAILABLE;
            case 4006:
                return STATUS_SNAPSHOT_CONFLICT_MISSING;
            default:
                return UNKNOWN_ERROR;
        }
    }

    /**
     * Cases appear out of numeric order, but matching is by value, so order has no effect. Only
     * 10001 through 10008 are mapped; anything else, including the standard RESULT_OK (-1) and
     * RESULT_CANCELED (0), yields UNKNOWN_ERROR.
     */
    public static PlayServiceError getErrorByGamesActivityResultCode(int resultCode) {

        switch (resultCode) {
            case 10001:
                return RESULT_RECONNECT_REQUIRED;
            case 10004:
                return RESULT_APP_MISCONFIGURED;
            case 10002:
                return RESULT_SIGN_IN_FAILED;
            case 10003:
                return RESULT_LICENSE_FAILED;
            case 10007:
                return RESULT_SEND_REQUEST_FAILED;
            case 10005:
                return RESULT_LEFT_ROOM;
            case 10008:
                return RESULT_INVALID_ROOM;
            case 10006:
                return RESULT_NETWORK_FAILURE;
            default:
                return UNKNOWN_ERROR;
        }
    }
}
