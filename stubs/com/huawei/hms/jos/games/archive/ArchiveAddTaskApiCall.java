// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveAddTaskApiCall: completes with the summary of
// the archive the game service added.
package com.huawei.hms.jos.games.archive;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveAddTaskApiCall extends ArchiveTaskApiCall<ArchiveSummary> {
    public ArchiveAddTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    ArchiveSummary parse(String jsonResp) throws JSONException {
        return new ArchiveSummary(new JSONObject(jsonResp));
    }
}
