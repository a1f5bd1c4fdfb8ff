// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveLoadTaskApiCall: completes with the summaries of the
// player's archives, which the game service lists as a JSON array.
package com.huawei.hms.jos.games.archive;

import com.huawei.hms.jos.games.GameTaskApiCall;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ArchiveLoadTaskApiCall extends GameTaskApiCall<List<ArchiveSummary>> {
    public ArchiveLoadTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected List<ArchiveSummary> parse(String jsonResp) throws JSONException {
        JSONArray array = new JSONArray(jsonResp);
        List<ArchiveSummary> summaries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            summaries.add(new ArchiveSummary(array.getJSONObject(i)));
        }
        return summaries;
    }
}
