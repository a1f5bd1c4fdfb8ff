// Stand-in for HMS's com.huawei.hms.jos.games.player.GetPlayerExtraInfoTaskApiCall: completes with
// the PlayerExtraInfo of the reply.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.jos.games.GameTaskApiCall;

import org.json.JSONException;

public class GetPlayerExtraInfoTaskApiCall extends GameTaskApiCall<PlayerExtraInfo> {
    GetPlayerExtraInfoTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected PlayerExtraInfo parse(String jsonResp) throws JSONException {
        return new PlayerExtraInfo(jsonResp);
    }
}
