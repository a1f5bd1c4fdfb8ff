// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveAddTaskApiCall: completes with the summary of
// the archive the game service added.
package com.huawei.hms.jos.games.archive;

import com.huawei.hms.jos.games.GameTaskApiCall;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveAddTaskApiCall extends GameTaskApiCall<ArchiveSummary> {
    public ArchiveAddTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected ArchiveSummary parse(String jsonResp) throws JSONException {
        return new ArchiveSummary(new JSONObject(jsonResp));
    }
}
