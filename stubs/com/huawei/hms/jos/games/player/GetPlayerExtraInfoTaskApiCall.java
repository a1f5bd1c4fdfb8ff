// Stand-in for HMS's com.huawei.hms.jos.games.player.GetPlayerExtraInfoTaskApiCall: completes with
// the PlayerExtraInfo of the reply.
package com.huawei.hms.jos.games.player;

import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;

public class GetPlayerExtraInfoTaskApiCall extends TaskApiCall<GameHmsClient, PlayerExtraInfo> {
    GetPlayerExtraInfoTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorStatus, String jsonResp,
                             g<PlayerExtraInfo> searchAdapter) {
        HMSLog.i("GetPlayerExtraInfoTaskApiCall", "onResult " + errorStatus.getStatusCode());
        if (errorStatus.getStatusCode() == 0 && errorStatus.getErrorCode() == 0) {
            try {
                searchAdapter.a(new PlayerExtraInfo(jsonResp));
            } catch (JSONException e) {
                searchAdapter.a(new ApiException(new Status(7001, "GetPlayerExtraInfoTaskApiCall parse json failed")));
            }
        } else {
            searchAdapter.a(new ApiException(new Status(errorStatus.getErrorCode(), errorStatus.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
                errorStatus.getStatusCode(), errorStatus.getErrorCode(), e_2.b(client.getContext()));
    }
}
