// Stand-in for Google Play game services (a sign-in service: one local user, no network): Games.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {

    public static final Api<GamesOptions> API = new Api<>();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Snapshots Snapshots = new LocalSnapshots();
    public static final Achievements Achievements = new LocalAchievements();

    public static final class GamesOptions implements Api.ApiOptions.HasOptions {

        public static Builder builder() { return new Builder(); }

        public static final class Builder {
            /**
             * The flag is ignored in this stub; Play services uses it to show or hide a popup
             * while connecting.
             */
            public Builder setShowConnectingPopup(boolean showConnectingPopup) { return this; }
            public GamesOptions build() { return new GamesOptions(); }
        }
    }
}
