/*
 * Decides whether each event continues the current session or opens a new one, persisting
 * foreground and background sessions through two SessionCache instances and reporting starts and
 * ends to SessionListener. The state is loaded lazily from the caches on the first call.
 * updateSession always ends with a foreground session, while getSession reuses the current session
 * or opens a background one. Expiry is tested with isValidAt at each event's timestamp, and an
 * expired session is closed and saved when it is found.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

/**
 * This class hides session starting rules from the rest of code.
 *
 * Periods between user activity are merged into one session until some time passes
 * at which case new session is started again.
 */
public class SessionTracker {

    @NonNull
    private final ServiceEnvironment environment;
    @NonNull
    private final TimeProvider timeProvider;
    @NonNull
    private final SessionListener listener;
    @NonNull
    private final SessionCache<SessionKey> foregroundCache;
    @NonNull
    private final SessionCache<SessionKey> backgroundCache;

    public enum SessionState {
        EMPTY,
        BACKGROUND,
        FOREGROUND
    }

    /**
     * Null means the state has not yet been restored from the caches; restoreState fills it on the
     * first call, and it never becomes null again.
     */
    @Nullable
    private SessionState state = null;
    /**
     * Kept after endSession, so findSessionToRestore can still return that closed session until a
     * new one replaces it.
     */
    @Nullable
    private SessionRecord currentSession;

    public interface SessionListener {
        /**
         * Gets called when a session is started or closed.
         */
        void onSessionUpdated(@NonNull final ActivityEvent activityEvent,
                              @NonNull final SessionInfo session);
    }

    @VisibleForTesting
    public SessionTracker(@NonNull ServiceEnvironment environment,
                          @NonNull TimeProvider timeProvider,
                          @NonNull SessionListener listener,
                          @NonNull SessionCache<SessionKey> foregroundCache,
                          @NonNull SessionCache<SessionKey> backgroundCache) {
        this.environment = environment;
        this.listener = listener;
        this.foregroundCache = foregroundCache;
        this.backgroundCache = backgroundCache;
        this.timeProvider = timeProvider;
    }

    public SessionTracker(@NonNull ServiceEnvironment environment,
                          @NonNull TimeProvider timeProvider,
                          @NonNull SessionListener listener) {
        this(environment,
             timeProvider,
             listener,
             new ForegroundSessionCache(environment, timeProvider),
             new BackgroundSessionCache(environment, timeProvider));
    }

    /**
     * Touches the current foreground session or starts a new one,
     * closing a previous background session.
     *
     * @param event new activity event (start, pause or resume)
     */
    public synchronized void updateSession(@NonNull final ActivityEvent event) {
        restoreState(event);
        switch (state) {
            case FOREGROUND:
                // isSessionValid also closes and saves an expired session, so the old session's
                // end notice precedes the new session's start.
                if (isSessionValid(currentSession, event)) {
                    currentSession.touch(event.getTimestamp());
                } else {
                    currentSession = startForegroundSession(event);
                }
                break;
            case BACKGROUND:
                // A background session ends as soon as foreground activity arrives, even if it has
                // not expired.
                closeSession(currentSession, event);
                currentSession = startForegroundSession(event);
                break;
            case EMPTY:
                currentSession = startForegroundSession(event);
                break;
            default:
                break;
        }
    }

    @NonNull
    private SessionRecord startForegroundSession(@NonNull final ActivityEvent event) {
        final long timestamp = event.getTimestamp();
        SessionRecord session = foregroundCache.create(new SessionKey(timestamp, event.getElapsedTime()));
        state = SessionState.FOREGROUND;
        // The session timer starts each time a foreground session opens, before the start is
        // reported with an end time taken at the event's timestamp.
        environment.getSessionScheduler().onSessionTimerStart();
        listener.onSessionUpdated(ActivityEvent.toSessionStart(event), toSessionInfoAt(session, timestamp));
        return session;
    }

    /**
     * Closes the current session.
     */
    public synchronized void endSession(@NonNull ActivityEvent activityEvent) {
        // getSession restores the state, drops an expired session or opens a background one, so
        // currentSession is set before it is closed.
        getSession(activityEvent);
        if (state != SessionState.EMPTY) {
            closeSession(currentSession, activityEvent);
        }
        // currentSession is kept; the next getSession call finds EMPTY and opens a background
        // session.
        state = SessionState.EMPTY;
    }

    /**
     * Create or find next session considering timeout and background policy.
     */
    @NonNull
    public synchronized SessionRecord getSession(@NonNull final ActivityEvent activityEvent) {
        restoreState(activityEvent);
        // isSessionValid has already closed the expired session here; clearing it sends control to
        // the default branch.
        if (state != SessionState.EMPTY && !isSessionValid(currentSession, activityEvent)) {
            state = SessionState.EMPTY;
            currentSession = null;
        }
        switch (state) {
            case FOREGROUND:
                return currentSession;
            case BACKGROUND:
                currentSession.touch(activityEvent.getTimestamp());
                return currentSession;
            default:
                currentSession = createBackgroundSession(activityEvent);
                return currentSession;
        }
    }

    @NonNull
    public SessionInfo getSessionInfo(@NonNull ActivityEvent event) {
        return toSessionInfoAt(getSession(event), event.getTimestamp());
    }

    /**
     * Returns 10000000000 when there is no current session, otherwise the current session id minus
     * 1.
     */
    public synchronized long getSessionTimeLeft() {
        return currentSession == null ?
                10000000000L :
                currentSession.getId() - 1L;
    }

    @NonNull
    public SessionInfo startBackgroundSessionInfo(final long timestamp) {
        // The current time from timeProvider becomes the id given to the session manager and the
        // id of the returned info, whose start and end times are 0. The timestamp argument is
        // passed only to the session manager.
        final long now = this.timeProvider.getTime();
        environment.getSessionManager().startSession(now, SessionType.BACKGROUND, timestamp);
        return new SessionInfo().withId(now).withType(SessionType.BACKGROUND).withStartTime(0).withEndTime(0);
    }

    private void restoreState(@NonNull ActivityEvent activityEvent) {
        if (state == null) {
            // The background cache is read only when no valid foreground session is stored.
            // Loading an expired session closes and saves it through isSessionValid.
            SessionRecord session = foregroundCache.load();
            if (isSessionValid(session, activityEvent)) {
                currentSession = session;
                state = SessionState.FOREGROUND;
            } else {
                session = backgroundCache.load();
                if (isSessionValid(session, activityEvent)) {
                    currentSession = session;
                    state = SessionState.BACKGROUND;
                } else {
                    currentSession = null;
                    state = SessionState.EMPTY;
                }
            }
        }
    }

    @Nullable
    private SessionRecord findSessionToRestore(@NonNull ActivityEvent activityEvent) {
        // Same search as restoreState, but read-only: isSessionActive does not close expired
        // sessions and no field changes, so nothing is reported or saved.
        if (state == null) {
            SessionRecord session = foregroundCache.load();
            if (isSessionActive(session, activityEvent)) {
                return session;
            } else {
                session = backgroundCache.load();
                if (isSessionActive(session, activityEvent)) {
                    return session;
                }
            }
            return null;
        } else {
            return currentSession;
        }
    }

    /**
     * Side effect: a non-null session that is not valid at the event's timestamp is closed, which
     * reports its end if it is still open and then saves it.
     */
    private boolean isSessionValid(@Nullable SessionRecord session, @NonNull ActivityEvent event) {
        if (session == null) {
            return false;
        } else if (session.isValidAt(event.getTimestamp())) {
            return true;
        } else {
            closeSession(session, event);
        }
        return false;
    }

    private boolean isSessionActive(@Nullable SessionRecord session, @NonNull ActivityEvent event) {
        if (session == null) {
            return false;
        }
        return session.isValidAt(event.getTimestamp());
    }


    /**
     * Notifies the end of an open session and saves it.
     */
    private void closeSession(@NonNull SessionRecord session, @Nullable ActivityEvent event) {
        // Clearing the open flag means a second close sends no second end notice, while the save
        // runs on every call.
        if (session.isOpen()) {
            listener.onSessionUpdated(ActivityEvent.toSessionEnd(event), toSessionInfo(session));
            session.setOpen(false);
        }
        session.save();
    }

    @NonNull
    private SessionRecord createBackgroundSession(@NonNull final ActivityEvent event) {
        state = SessionState.BACKGROUND;
        final long timestamp = event.getTimestamp();
        SessionRecord session = backgroundCache.create(new SessionKey(timestamp, event.getElapsedTime()));
        // When background sessions are disallowed, the session is still created and returned. It
        // is reported only for a first-activation event, which is itself sent before the session
        // start; any other event opens the session silently.
        if (environment.getSessionPolicy().isBackgroundAllowed()) {
            listener.onSessionUpdated(ActivityEvent.toSessionStart(event), toSessionInfoAt(session, event.getTimestamp()));
        } else if (event.getType() == EventTypes.Type.EVENT_TYPE_FIRST_ACTIVATION.getValue()) {
            listener.onSessionUpdated(event, toSessionInfoAt(session, timestamp));
            listener.onSessionUpdated(ActivityEvent.toSessionStart(event), toSessionInfoAt(session, timestamp));
        }
        return session;
    }

    @NonNull
    private SessionInfo toSessionInfo(@NonNull SessionRecord session) {
        // The end time here is the stored end time, unlike toSessionInfoAt, which uses getIdAt at
        // a given timestamp.
        return new SessionInfo().withId(session.getId())
                .withType(session.getType()).withStartTime(session.getStartTime()).withEndTime(session.getEndTime());
    }

    @NonNull
    private SessionInfo toSessionInfoAt(@NonNull SessionRecord session, long timestamp) {
        return new SessionInfo()
            .withId(session.getId())
            .withStartTime(session.getStartTime())
            .withEndTime(session.getIdAt(timestamp))
            .withType(session.getType());
    }

    @NonNull
    public SessionInfo getCurrentSessionInfo(@NonNull ActivityEvent startEvent) {
        // Read-only path: a stored session that is valid at the event time is described with its
        // last activity as the end time. Otherwise startBackgroundSessionInfo runs with the
        // event's elapsed time as its timestamp argument.
        SessionRecord session = findSessionToRestore(startEvent);
        if (session != null) {
            return new SessionInfo()
                    .withId(session.getId())
                    .withStartTime(session.getStartTime())
                    .withEndTime(session.getLastActivity())
                    .withType(session.getType());
        } else {
            return startBackgroundSessionInfo(startEvent.getElapsedTime());
        }
    }
}
