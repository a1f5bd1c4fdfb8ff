// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveDeleteTaskApiCall: completes with the id of the archive
// the game service removed.
package com.huawei.hms.jos.games.archive;

import com.huawei.hms.jos.games.GameTaskApiCall;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveDeleteTaskApiCall extends GameTaskApiCall<String> {
    public ArchiveDeleteTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected String parse(String jsonResp) throws JSONException {
        return new JSONObject(jsonResp).getString("archiveId");
    }
}
