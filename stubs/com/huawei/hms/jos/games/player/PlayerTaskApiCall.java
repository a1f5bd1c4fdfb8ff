// Stand-in for HMS's com.huawei.hms.jos.games.player.PlayerTaskApiCall: completes with
// the current Player, its id from the reply and its name from the HUAWEI ID.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.jos.games.GameTaskApiCall;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerTaskApiCall extends GameTaskApiCall<Player> {
    private final AuthHuaweiId authHuaweiId;

    PlayerTaskApiCall(String path, String jsonParams, AuthHuaweiId authHuaweiId, String transactionId) {
        super(path, jsonParams, transactionId);
        this.authHuaweiId = authHuaweiId;
    }

    @Override
    protected Player parse(String jsonResp) throws JSONException {
        return new Player(new JSONObject(jsonResp).getString("playerId"), authHuaweiId.getDisplayName());
    }
}
