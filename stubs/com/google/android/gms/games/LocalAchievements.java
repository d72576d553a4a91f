// Stand-in for Google Play game services' achievements (a sign-in service: one local user, no
// network): what the local user unlocks or advances is kept in the app's preferences, and load
// lists it with its state and steps. An achievement first advanced is incremental and takes
// TOTAL_STEPS steps, as the game's console would define it; one first unlocked is standard.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LocalAchievements implements Achievements {

    static final int TOTAL_STEPS = 100;
    private static final String PREFS = "stand-in.games.achievements";

    /** Kept as "type,currentSteps". */
    private static final class Kept implements Achievement {
        final String id;
        final int type;
        final int current;

        Kept(String id, String kept) {
            this.id = id;
            String[] parts = kept.split(",");
            type = Integer.parseInt(parts[0]);
            current = Integer.parseInt(parts[1]);
        }

        @Override public String getAchievementId() { return id; }
        @Override public int getType() { return type; }
        @Override public int getState() { return type == TYPE_STANDARD || current >= TOTAL_STEPS ? STATE_UNLOCKED : STATE_REVEALED; }
        @Override public int getCurrentSteps() { return current; }
        @Override public int getTotalSteps() { return type == TYPE_INCREMENTAL ? TOTAL_STEPS : 0; }
    }

    private static final class Update implements UpdateAchievementResult, LoadAchievementsResult {
        private final Status status;
        private final AchievementBuffer achievements;

        Update(int statusCode, AchievementBuffer achievements) {
            status = new Status(statusCode);
            this.achievements = achievements;
        }

        @Override public Status getStatus() { return status; }
        @Override public AchievementBuffer getAchievements() { return achievements; }
    }

    private static SharedPreferences prefs(GoogleApiClient client) {
        return client.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean connected(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    @Override
    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return () -> {
            if (!connected(client)) return new Update(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            synchronized (LocalAchievements.class) {
                // Any id is accepted here, unlike Play services, which answers an id the game's
                // console does not define with an error status.
                String kept = prefs(client).getString(id, null);
                String unlocked = kept == null || new Kept(id, kept).type == Achievement.TYPE_STANDARD
                        ? Achievement.TYPE_STANDARD + ",0" : Achievement.TYPE_INCREMENTAL + "," + TOTAL_STEPS;
                prefs(client).edit().putString(id, unlocked).commit();
            }
            return new Update(GamesStatusCodes.STATUS_OK, null);
        };
    }

    @Override
    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        return () -> {
            if (!connected(client)) return new Update(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            synchronized (LocalAchievements.class) {
                String kept = prefs(client).getString(id, null);
                Kept achievement = new Kept(id, kept != null ? kept : Achievement.TYPE_INCREMENTAL + ",0");
                if (achievement.type != Achievement.TYPE_INCREMENTAL)
                    return new Update(GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL, null);
                int current = Math.min(TOTAL_STEPS, achievement.current + numSteps);
                prefs(client).edit().putString(id, Achievement.TYPE_INCREMENTAL + "," + current).commit();
            }
            return new Update(GamesStatusCodes.STATUS_OK, null);
        };
    }

    @Override
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        // forceReload is ignored here, and only achievements this client has unlocked or advanced
        // are listed; Play services lists every achievement the game defines, hidden ones
        // included.
        return () -> {
            if (!connected(client)) return new Update(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            List<Achievement> achievements = new ArrayList<>();
            for (Map.Entry<String, ?> entry : prefs(client).getAll().entrySet())
                achievements.add(new Kept(entry.getKey(), (String) entry.getValue()));
            return new Update(GamesStatusCodes.STATUS_OK, new AchievementBuffer(achievements));
        };
    }
}
