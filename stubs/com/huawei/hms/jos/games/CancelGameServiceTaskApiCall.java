// Stand-in for HMS's com.huawei.hms.jos.games.CancelGameServiceTaskApiCall: completes with the
// service's "result" flag (the game service was cancelled for the account).
package com.huawei.hms.jos.games;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelGameServiceTaskApiCall extends GameTaskApiCall<Boolean> {
    CancelGameServiceTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected Boolean parse(String jsonResp) throws JSONException {
        return new JSONObject(jsonResp).getBoolean("result");
    }
}
