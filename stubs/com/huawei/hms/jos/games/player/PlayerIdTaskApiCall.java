// Stand-in for HMS's com.huawei.hms.jos.games.player.PlayerIdTaskApiCall: completes with
// the cached player id of the reply.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.jos.games.GameTaskApiCall;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerIdTaskApiCall extends GameTaskApiCall<String> {
    PlayerIdTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected String parse(String jsonResp) throws JSONException {
        return new JSONObject(jsonResp).getString("playerId");
    }
}
