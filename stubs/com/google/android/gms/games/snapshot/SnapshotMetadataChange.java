// Stand-in for Google Play game services (a sign-in service): SnapshotMetadataChange.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {

    public static final class Builder {
        public Builder setProgressValue(long progressValue) { return this; }
        public Builder setDescription(String description) { return this; }
        public Builder setPlayedTimeMillis(long playedTimeMillis) { return this; }
        public Builder setCoverImage(Bitmap coverImage) { return this; }
        public SnapshotMetadataChange build() { return new SnapshotMetadataChange(); }
    }
}
