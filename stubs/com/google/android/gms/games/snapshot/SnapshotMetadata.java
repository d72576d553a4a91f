// Stand-in for Google Play game services (a sign-in service): SnapshotMetadata.
package com.google.android.gms.games.snapshot;

import android.net.Uri;

public interface SnapshotMetadata {
    String getSnapshotId();
    long getLastModifiedTimestamp();
    long getProgressValue();
    long getPlayedTime();
    Uri getCoverImageUri();
    String getDescription();
    String getUniqueName();
}
