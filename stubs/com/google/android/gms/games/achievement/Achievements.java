// Stand-in for Google Play game services (a sign-in service): Achievements.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Only three of Play services' achievement calls; unlock, reveal, setSteps absent.
 */
public interface Achievements {

    interface UpdateAchievementResult extends Result {
    }

    interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id);
    PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps);
    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);
}
