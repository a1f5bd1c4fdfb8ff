// Stand-in for HMS's com.huawei.hms.jos.games.archive.OperationResult: the result of opening or
// updating an archive, the archive as the game service now holds it.
package com.huawei.hms.jos.games.archive;

public class OperationResult {
    private final Archive archive;

    OperationResult(Archive archive) {
        this.archive = archive;
    }

    public Archive getArchive() {
        return archive;
    }
}
