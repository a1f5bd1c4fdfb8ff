// Stand-in for HMS's com.huawei.hms.jos.games.CancelGameServiceTaskApiCall: completes with the
// service's "result" flag (the game service was cancelled for the account).
package com.huawei.hms.jos.games;

import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelGameServiceTaskApiCall extends TaskApiCall<GameHmsClient, Boolean> {
    CancelGameServiceTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorStatus, String jsonResp,
                             g<Boolean> searchAdapter) {
        HMSLog.i("CancelGameServiceTaskApiCall", "onResult " + errorStatus.getStatusCode());
        if (errorStatus.getStatusCode() == 0 && errorStatus.getErrorCode() == 0) {
            try {
                searchAdapter.a(new JSONObject(jsonResp).getBoolean("result"));
            } catch (JSONException e) {
                searchAdapter.a(new ApiException(new Status(7001, "cancel game service parse json failed")));
            }
        } else {
            searchAdapter.a(new ApiException(new Status(errorStatus.getErrorCode(), errorStatus.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
                errorStatus.getStatusCode(), errorStatus.getErrorCode(), e_2.b(client.getContext()));
    }
}
