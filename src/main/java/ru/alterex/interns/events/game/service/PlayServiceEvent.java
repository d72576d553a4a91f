/*
 * Game service outcomes, mostly success/fail pairs for login, logout, loading, saving, database
 * replacement, conflict snapshots, file writes and achievements.
 */
package ru.alterex.interns.events.game.service;

import ru.alterex.interns.events.IMEvent;

/**
 * Events from GameService
 */
public enum PlayServiceEvent implements IMEvent {

    RESOLVE_FAILED_SUCCESS,
    RESOLVE_FAILED_FAIL,
    LOG_IN_SUCCESS,
    LOG_IN_FAIL,
    LOG_OUT_SUCCESS,
    LOG_OUT_FAIL,
    LOADING_GAME_SUCCESS,
    LOADING_GAME_FAIL,
    SAVE_GAME_SUCCESS,
    SAVE_GAME_FAIL,
    REPLACE_DATA_BASE_FAIL,
    REPLACE_DATA_BASE_SUCCESS,
    OPEN_CONFLICT_SNAPSHOTS_SUCCESS,
    OPEN_CONFLICT_SNAPSHOTS_FAIL,
    RESOLVE_CONFLICT_FAIL,
    RESOLVE_CONFLICT_SUCCESS,
    WRITE_TO_FILE_SUCCESS,
    WRITE_TO_FILE_FAIL,
    LOAD_ACHIEVEMENTS_SUCCESS,
    LOAD_ACHIEVEMENTS_FAIL,
    UNLOCK_ACHIEVEMENT_SUCCESS,
    UNLOCK_ACHIEVEMENT_FAIL,
    /**
     * The only constant with no failure counterpart.
     */
    SHOW_LIST_SUCCESS

}
