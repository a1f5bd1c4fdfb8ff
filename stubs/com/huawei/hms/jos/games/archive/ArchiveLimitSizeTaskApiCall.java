// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveLimitSizeTaskApiCall: completes with
// the size limit the game service gives under sizeType (maxThumbnailSize or maxUploadSize).
package com.huawei.hms.jos.games.archive;

import com.huawei.hms.jos.games.GameTaskApiCall;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveLimitSizeTaskApiCall extends GameTaskApiCall<Integer> {
    private final String sizeType;

    public ArchiveLimitSizeTaskApiCall(String path, String jsonParams, String transactionId, String sizeType) {
        super(path, jsonParams, transactionId);
        this.sizeType = sizeType;
    }

    @Override
    protected Integer parse(String jsonResp) throws JSONException {
        return new JSONObject(jsonResp).getInt(sizeType);
    }
}
