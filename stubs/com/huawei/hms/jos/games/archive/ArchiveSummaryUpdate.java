// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate: the metadata an archive
// is added or updated with (progress, description, played time, thumbnail and its type "JPG"/"PNG").
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;

public class ArchiveSummaryUpdate {
    private final long currentProgress;
    private final String descInfo;
    private final long activeTime;
    private final Bitmap thumbnail;
    private final String thumbnailMimeType;

    private ArchiveSummaryUpdate(Builder builder) {
        currentProgress = builder.currentProgress;
        descInfo = builder.descInfo;
        activeTime = builder.activeTime;
        thumbnail = builder.thumbnail;
        thumbnailMimeType = builder.thumbnailMimeType;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailMimeType() {
        return thumbnailMimeType;
    }

    public static class Builder {
        private long currentProgress;
        private String descInfo;
        private long activeTime;
        private Bitmap thumbnail;
        private String thumbnailMimeType;

        public Builder setCurrentProgress(long currentProgress) {
            this.currentProgress = currentProgress;
            return this;
        }

        public Builder setDescInfo(String descInfo) {
            this.descInfo = descInfo;
            return this;
        }

        public Builder setActiveTime(long activeTime) {
            this.activeTime = activeTime;
            return this;
        }

        public Builder setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Builder setThumbnailMimeType(String thumbnailMimeType) {
            this.thumbnailMimeType = thumbnailMimeType;
            return this;
        }

        public ArchiveSummaryUpdate build() {
            return new ArchiveSummaryUpdate(this);
        }
    }
}
