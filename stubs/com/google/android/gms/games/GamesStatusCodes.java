// Stand-in for Google Play game services (a sign-in service): GamesStatusCodes.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_SNAPSHOT_COMMIT_FAILED = 4003;
}
