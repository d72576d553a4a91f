// Stand-in for Google Play game services (a sign-in service): Snapshots.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Play services also offers load, delete and discardAndClose, which this interface lacks.
 */
public interface Snapshots {

    interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();
        Snapshot getConflictingSnapshot();
        String getConflictId();
    }

    interface CommitSnapshotResult extends Result {
    }

    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound);
    PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata);
    PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange);
    PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot);
    int getMaxDataSize(GoogleApiClient client);
    Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots);
}
