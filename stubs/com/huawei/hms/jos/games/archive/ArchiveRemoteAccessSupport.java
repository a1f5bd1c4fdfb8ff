// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveRemoteAccessSupport: holds archive
// content the game offers to the game service under a read uri; the service reads it once.
package com.huawei.hms.jos.games.archive;

import java.util.HashMap;
import java.util.Map;

public final class ArchiveRemoteAccessSupport {
    private static final String READ_URI_PREFIX = "content://com.huawei.hms.jos.games.archive/";
    private static final ArchiveRemoteAccessSupport INSTANCE = new ArchiveRemoteAccessSupport();

    private final Map<String, byte[]> contents = new HashMap<>();

    private ArchiveRemoteAccessSupport() {}

    public static ArchiveRemoteAccessSupport get() {
        return INSTANCE;
    }

    public synchronized void saveArchiveContent(byte[] content, String uri) {
        contents.put(uri, content);
    }

    public String generateRemoteReadUri(String uri) {
        return READ_URI_PREFIX + uri;
    }

    /** The content behind a read uri, removed once read; null if none. */
    public synchronized byte[] readRemoteContent(String readUri) {
        if (readUri == null || !readUri.startsWith(READ_URI_PREFIX)) {
            return null;
        }
        return contents.remove(readUri.substring(READ_URI_PREFIX.length()));
    }
}
