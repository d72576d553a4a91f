// Stand-in for Google Play game services (a sign-in service): AchievementBuffer.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lacks Play services' get and getCount; only iterates.
 */
public final class AchievementBuffer implements Iterable<Achievement> {

    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = new ArrayList<>(achievements);
    }

    @Override
    public Iterator<Achievement> iterator() { return achievements.iterator(); }

    public void release() { achievements.clear(); }
}
