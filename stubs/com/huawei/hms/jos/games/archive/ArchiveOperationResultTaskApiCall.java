// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveOperationResultTaskApiCall: completes with the archive
// (summary and content) the game service holds after opening or updating it. The content comes as
// stored, "version:<n>&" and Base64, and is given back decoded.
package com.huawei.hms.jos.games.archive;

import com.huawei.hms.jos.games.GameTaskApiCall;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveOperationResultTaskApiCall extends GameTaskApiCall<OperationResult> {
    public ArchiveOperationResultTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected OperationResult parse(String jsonResp) throws JSONException {
        JSONObject reply = new JSONObject(jsonResp);
        String content = reply.getString("content");
        ArchiveDetails details = new ArchiveDetails();
        details.set(Base64.decode(content.substring(content.indexOf('&') + 1), Base64.NO_WRAP));
        return new OperationResult(new Archive(new ArchiveSummary(reply.getJSONObject("summary")), details));
    }
}
