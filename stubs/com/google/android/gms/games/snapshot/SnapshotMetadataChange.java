// Stand-in for Google Play game services (a sign-in service): SnapshotMetadataChange.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {

    private final Long progressValue;
    private final String description;
    private final Long playedTimeMillis;
    private final Bitmap coverImage;

    private SnapshotMetadataChange(Builder builder) {
        progressValue = builder.progressValue;
        description = builder.description;
        playedTimeMillis = builder.playedTimeMillis;
        coverImage = builder.coverImage;
    }

    public Long getProgressValue() { return progressValue; }
    public String getDescription() { return description; }
    public Long getPlayedTimeMillis() { return playedTimeMillis; }
    public Bitmap getCoverImage() { return coverImage; }

    /**
     * Play services' builder also has fromMetadata, and the class an EMPTY_CHANGE constant;
     * neither exists here.
     */
    public static final class Builder {
        private Long progressValue;
        private String description;
        private Long playedTimeMillis;
        private Bitmap coverImage;

        public Builder setProgressValue(long progressValue) { this.progressValue = progressValue; return this; }
        public Builder setDescription(String description) { this.description = description; return this; }
        public Builder setPlayedTimeMillis(long playedTimeMillis) { this.playedTimeMillis = playedTimeMillis; return this; }
        public Builder setCoverImage(Bitmap coverImage) { this.coverImage = coverImage; return this; }
        public SnapshotMetadataChange build() { return new SnapshotMetadataChange(this); }
    }
}
