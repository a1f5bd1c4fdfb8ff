// Stand-in for HMS's com.huawei.hms.jos.games.archive.Archive: an opened archive, its summary and content.
package com.huawei.hms.jos.games.archive;

public class Archive {
    private final ArchiveSummary summary;
    private final ArchiveDetails details;

    Archive(ArchiveSummary summary, ArchiveDetails details) {
        this.summary = summary;
        this.details = details;
    }

    public ArchiveSummary getSummary() {
        return summary;
    }

    public ArchiveDetails getDetails() {
        return details;
    }
}
