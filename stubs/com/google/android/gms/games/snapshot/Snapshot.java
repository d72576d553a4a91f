// Stand-in for Google Play game services (a sign-in service): Snapshot.
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotMetadata getMetadata();
    SnapshotContents getSnapshotContents();
}
