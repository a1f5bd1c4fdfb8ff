// Stand-in for HMS's com.huawei.hms.jos.games.player.PlayerTaskApiCall: completes with
// the current Player, its id from the reply and its name from the HUAWEI ID.
package com.huawei.hms.jos.games.player;

import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerTaskApiCall extends TaskApiCall<GameHmsClient, Player> {
    private final AuthHuaweiId authHuaweiId;

    PlayerTaskApiCall(String path, String jsonParams, AuthHuaweiId authHuaweiId, String transactionId) {
        super(path, jsonParams, transactionId);
        this.authHuaweiId = authHuaweiId;
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorStatus, String jsonResp,
                             g<Player> searchAdapter) {
        HMSLog.i("PlayerTaskApiCall", "onResult " + errorStatus.getStatusCode());
        if (errorStatus.getStatusCode() == 0 && errorStatus.getErrorCode() == 0) {
            try {
                searchAdapter.a(new Player(new JSONObject(jsonResp).getString("playerId"), authHuaweiId.getDisplayName()));
            } catch (JSONException e) {
                searchAdapter.a(new ApiException(new Status(7001, "PlayerTaskApiCall parse json failed")));
            }
        } else {
            searchAdapter.a(new ApiException(new Status(errorStatus.getErrorCode(), errorStatus.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
                errorStatus.getStatusCode(), errorStatus.getErrorCode(), e_2.b(client.getContext()));
    }
}
