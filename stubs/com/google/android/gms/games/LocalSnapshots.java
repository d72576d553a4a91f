// Stand-in for Google Play game services' saved games (the cloud store can't be had here): the
// local user's snapshots are kept as files in the app's storage, so what is saved is what a
// later open returns, with its metadata. A conflict arises when another device saves a saved game
// that this device already holds (saveFromAnotherDevice): both versions are kept, each with its
// own snapshot id (the saved game's name and the number of its version), and until resolveConflict
// makes the chosen one the saved game, an open answers STATUS_SNAPSHOT_CONFLICT with this device's
// version, the other device's and the conflict id.
package com.google.android.gms.games;

import android.content.Context;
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

public class LocalSnapshots implements Snapshots {

    private static final int MAX_DATA_SIZE = 3 * 1024 * 1024;

    static File folder(Context context) {
        File folder = new File(context.getFilesDir(), "stand-in-games/snapshots");
        folder.mkdirs();
        return folder;
    }

    private static File file(Context context, String uniqueName, String suffix) {
        return new File(folder(context), Uri.encode(uniqueName) + suffix);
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
        private final Snapshot conflicting;
        private final String conflictId;

        OpenResult(int statusCode, Snapshot snapshot) {
            this(statusCode, snapshot, null, null);
        }

        OpenResult(int statusCode, Snapshot snapshot, Snapshot conflicting, String conflictId) {
            this.status = new Status(statusCode);
            this.snapshot = snapshot;
            this.conflicting = conflicting;
            this.conflictId = conflictId;
        }

        @Override public Status getStatus() { return status; }
        @Override public Snapshot getSnapshot() { return snapshot; }
        @Override public Snapshot getConflictingSnapshot() { return conflicting; }
        @Override public String getConflictId() { return conflictId; }
    }

    private static boolean connected(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    private static OpenResult openNow(GoogleApiClient client, String uniqueName, boolean createIfNotFound) {
        if (!connected(client)) return new OpenResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
        try {
            if (file(client.getContext(), uniqueName, ".json").exists()) {
                OpenSnapshot snapshot = read(client.getContext(), uniqueName, "");
                if (!file(client.getContext(), uniqueName, OTHER + ".json").exists()) return new OpenResult(GamesStatusCodes.STATUS_OK, snapshot);
                OpenSnapshot other = read(client.getContext(), uniqueName, OTHER);
                return new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot, other, other.metadata.json.optString("conflict"));
            }
            if (!createIfNotFound) return new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null);
            JSONObject json = new JSONObject().put("id", uniqueName + "#1").put("versions", 1).put("name", uniqueName)
                    .put("modified", System.currentTimeMillis());
            OpenSnapshot snapshot = new OpenSnapshot(new Metadata(json), new byte[0]);
            keep(client.getContext(), snapshot, "");
            return new OpenResult(GamesStatusCodes.STATUS_OK, snapshot);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The other device's version of a saved game is kept under this suffix until resolved (an
     * encoded name has no space, so no saved game's own files end with it).
     */
    static final String OTHER = " other";

    private static OpenSnapshot read(Context context, String uniqueName, String version) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file(context, uniqueName, version + ".json").toPath()), "UTF-8"));
        return new OpenSnapshot(new Metadata(json), Files.readAllBytes(file(context, uniqueName, version + ".data").toPath()));
    }

    private static void keep(Context context, OpenSnapshot snapshot, String version) throws IOException {
        String name = snapshot.metadata.getUniqueName();
        Files.write(file(context, name, version + ".data").toPath(), snapshot.contents);
        Files.write(file(context, name, version + ".json").toPath(), snapshot.metadata.json.toString().getBytes("UTF-8"));
    }

    /**
     * Another device saves data into that saved game, as its next version. If this device already
     * holds it, both have changed it: the other version is kept beside this one, with a new
     * conflict id.
     */
    public static void saveFromAnotherDevice(Context context, String uniqueName, byte[] data) throws IOException, JSONException {
        // Play services has no such call; there the service itself reports another device's save
        // as a conflict when the saved game is opened.
        boolean conflict = file(context, uniqueName, ".json").exists();
        int version = 1;
        if (conflict) {
            OpenSnapshot held = read(context, uniqueName, "");
            version = held.metadata.json.optInt("versions") + 1;
            held.metadata.json.put("versions", version);
            keep(context, held, "");
        }
        JSONObject json = new JSONObject().put("id", uniqueName + "#" + version).put("versions", version).put("name", uniqueName)
                .put("modified", System.currentTimeMillis());
        if (conflict) json.put("conflict", UUID.randomUUID().toString());
        keep(context, new OpenSnapshot(new Metadata(json), data), conflict ? OTHER : "");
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
                    File coverFile = file(client.getContext(), open.metadata.getUniqueName(), ".png");
                    try (FileOutputStream out = new FileOutputStream(coverFile)) {
                        cover.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    json.put("cover", Uri.fromFile(coverFile).toString());
                }
                keep(client.getContext(), open, "");
                open.closed = true;
                return new OpenResult(GamesStatusCodes.STATUS_OK, null);
            } catch (IOException | JSONException e) {
                return new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_COMMIT_FAILED, null);
            }
        };
    }

    @Override
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        return () -> {
            if (!connected(client)) return new OpenResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null);
            String name = snapshot.getMetadata().getUniqueName();
            File other = file(client.getContext(), name, OTHER + ".json");
            try {
                if (!other.exists() || !read(client.getContext(), name, OTHER).metadata.json.optString("conflict").equals(conflictId))
                    return new OpenResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING, null);
                // The chosen version becomes the saved game, and the conflict is gone.
                OpenSnapshot chosen = (OpenSnapshot) snapshot;
                JSONObject json = new JSONObject(chosen.metadata.json.toString());
                json.remove("conflict");
                OpenSnapshot resolved = new OpenSnapshot(new Metadata(json), chosen.contents);
                keep(client.getContext(), resolved, "");
                other.delete();
                file(client.getContext(), name, OTHER + ".data").delete();
                return new OpenResult(GamesStatusCodes.STATUS_OK, resolved);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    @Override
    public int getMaxDataSize(GoogleApiClient client) {
        // A fixed size here, whereas Play services asks the service for its limit.
        return MAX_DATA_SIZE;
    }

    @Override
    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        // allowAddButton and allowDelete are ignored, and the screen only lists names; Play
        // services' screen can add or delete saved games and returns the one picked.
        return new Intent(client.getContext(), SelectSnapshotActivity.class)
                .putExtra(SelectSnapshotActivity.EXTRA_TITLE, title)
                .putExtra(SelectSnapshotActivity.EXTRA_MAX_SNAPSHOTS, maxSnapshots);
    }
}
