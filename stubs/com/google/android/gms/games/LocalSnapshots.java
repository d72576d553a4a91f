// Stand-in for Google Play game services' saved games (the cloud store can't be had here): the
// local user's snapshots are kept as files in the app's storage, so what is saved is what a
// later open returns, with its metadata. One device makes no conflicts.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

class LocalSnapshots implements Snapshots {

    private static final int MAX_DATA_SIZE = 3 * 1024 * 1024;

    static File folder(GoogleApiClient client) {
        File folder = new File(client.getContext().getFilesDir(), "stand-in-games/snapshots");
        folder.mkdirs();
        return folder;
    }

    private static File file(GoogleApiClient client, String uniqueName, String suffix) {
        return new File(folder(client), Uri.encode(uniqueName) + suffix);
    }

    /** A snapshot's metadata as it is kept. */
    private static final class Metadata implements SnapshotMetadata {
        final JSONObject json;

        Metadata(JSONObject json) { this.json = json; }

        @Override public String getSnapshotId() { return json.optString("id"); }
        @Override public long getLastModifiedTimestamp() { return json.optLong("modified"); }
        @Override public long getProgressValue() { return json.optLong("progress"); }
        @Override public long getPlayedTime() { return json.optLong("played"); }
        @Override public Uri getCoverImageUri() { return json.has("cover") ? Uri.parse(json.optString("cover")) : null; }
        @Override public String getDescription() { return json.has("description") ? json.optString("description") : null; }
        @Override public String getUniqueName() { return json.optString("name"); }
    }

    /** An open snapshot: its contents until it is committed and closed. */
    private static final class OpenSnapshot implements Snapshot, SnapshotContents {
        final Metadata metadata;
        byte[] contents;
        boolean closed;

        OpenSnapshot(Metadata metadata, byte[] contents) {
            this.metadata = metadata;
            this.contents = contents;
        }

        @Override public SnapshotMetadata getMetadata() { return metadata; }
        @Override public SnapshotContents getSnapshotContents() { return closed ? null : this; }

        @Override
        public byte[] readFully() throws IOException {
            if (closed) throw new IOException("The snapshot is closed");
            return contents.clone();
        }

        @Override
        public boolean writeBytes(byte[] content) {
            if (closed) return false;
            contents = content.clone();
            return true;
        }
    }

    private static final class OpenResult implements OpenSnapshotResult, CommitSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;

        OpenResult(int statusCode, Snapshot snapshot) {
            this.status = new Status(statusCode);
            this.snapshot = snapshot;
        }

        @Override public Status getStatus() { return status; }
        @Override public Snapshot getSnapshot() { return snapshot; }
        @Override public Snapshot getConflictingSnapshot() { return null; }
        @Override public String getConflictId() { return null; }
    }

    private static boolean connected(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    private static OpenResult openNow(GoogleApiClient client, String uniqueName, boolean createIfNotFound) {
        if (!connected(client)) return new OpenResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
        try {
            File meta = file(client, uniqueName, ".json");
            if (meta.exists()) {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(meta.toPath()), "UTF-8"));
                return new OpenResult(GamesStatusCodes.STATUS_OK,
                        new OpenSnapshot(new Metadata(json), Files.readAllBytes(file(client, uniqueName, ".data").toPath())));
            }
            if (!createIfNotFound) return new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null);
            JSONObject json = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", uniqueName)
                    .put("modified", System.currentTimeMillis());
            OpenSnapshot snapshot = new OpenSnapshot(new Metadata(json), new byte[0]);
            keep(client, snapshot);
            return new OpenResult(GamesStatusCodes.STATUS_OK, snapshot);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void keep(GoogleApiClient client, OpenSnapshot snapshot) throws IOException {
        String name = snapshot.metadata.getUniqueName();
        Files.write(file(client, name, ".data").toPath(), snapshot.contents);
        Files.write(file(client, name, ".json").toPath(), snapshot.metadata.json.toString().getBytes("UTF-8"));
    }

    @Override
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
        return () -> openNow(client, fileName, createIfNotFound);
    }

    @Override
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata) {
        return () -> openNow(client, metadata.getUniqueName(), false);
    }

    @Override
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        return () -> {
            OpenSnapshot open = (OpenSnapshot) snapshot;
            if (!connected(client)) return new OpenResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            if (open.closed) return new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED, null);
            try {
                JSONObject json = open.metadata.json;
                json.put("modified", System.currentTimeMillis());
                if (change.getProgressValue() != null) json.put("progress", change.getProgressValue());
                if (change.getPlayedTimeMillis() != null) json.put("played", change.getPlayedTimeMillis());
                if (change.getDescription() != null) json.put("description", change.getDescription());
                Bitmap cover = change.getCoverImage();
                if (cover != null) {
                    File coverFile = file(client, open.metadata.getUniqueName(), ".png");
                    try (FileOutputStream out = new FileOutputStream(coverFile)) {
                        cover.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    json.put("cover", Uri.fromFile(coverFile).toString());
                }
                keep(client, open);
                open.closed = true;
                return new OpenResult(GamesStatusCodes.STATUS_OK, null);
            } catch (IOException | JSONException e) {
                return new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED, null);
            }
        };
    }

    @Override
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        // One device makes no conflicts, so there is none to resolve.
        return () -> new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING, null);
    }

    @Override
    public int getMaxDataSize(GoogleApiClient client) {
        return MAX_DATA_SIZE;
    }

    @Override
    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return new Intent(client.getContext(), SelectSnapshotActivity.class)
                .putExtra(SelectSnapshotActivity.EXTRA_TITLE, title)
                .putExtra(SelectSnapshotActivity.EXTRA_MAX_SNAPSHOTS, maxSnapshots);
    }
}
