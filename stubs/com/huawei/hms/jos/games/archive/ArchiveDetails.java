// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveDetails: the content of an archive
// (saved game); get() fails with an IOException while no content is set.
package com.huawei.hms.jos.games.archive;

import java.io.IOException;

public class ArchiveDetails {
    private byte[] content;

    public byte[] get() throws IOException {
        if (content == null) {
            throw new IOException("archive details hold no content");
        }
        return content;
    }

    public void set(byte[] content) {
        this.content = content;
    }
}
