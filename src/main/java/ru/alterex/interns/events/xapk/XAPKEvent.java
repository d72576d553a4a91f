/*
 * Expansion file update stages: download start, status and progress changes, restart needed, files
 * ready, or failure.
 */
package ru.alterex.interns.events.xapk;

import ru.alterex.interns.events.IMEvent;

/**
 * События обновления xapk-файлов
 */
public enum XAPKEvent implements IMEvent {

    DOWNLOAD_STARTED,
    DOWNLOAD_STATUS_CHANGED,
    PROGRESS_CHANGED,
    RESTART_REQUIRED,
    EXPANSION_FILES_READY,
    DOWNLOAD_FAILED

}
