/*
 * Completes the submitPlayerEvent request, giving the caller the raw response string on success or
 * an ApiException built from the error code and reason, then reporting the analytics exit.
 */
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

public class SubmitPlayerEventTaskApiCall extends TaskApiCall<GameHmsClient, String> {

    /**
     * taskId is the transaction id that PlayersClientImpl got from reportEntry.
     */
    SubmitPlayerEventTaskApiCall(String path, String jsonParams, String taskId) {
        super(path, jsonParams, taskId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorStatus,
                             String jsonResp, g<String> source) {
        HMSLog.i("SubmitPlayerEventTaskApiCall", "GetPlayerExtraInfoTaskApiCall onResult " + errorStatus.getStatusCode());
        if (errorStatus.getStatusCode() == 0 && errorStatus.getErrorCode() == 0) {
            // The response is passed through unparsed; an empty string still counts as success
            // here.
            source.a(jsonResp);
        } else {
            source.a(new ApiException(new Status(errorStatus.getErrorCode(),
                    errorStatus.getErrorReason())));
        }
        // Both codes are reported even on success, where both are zero.
        HiAnalyticsClient.reportExit(client.getContext(),
                getUri(), getTransactionId(), errorStatus.getStatusCode(),
                errorStatus.getErrorCode(), e_2.b(client.getContext()));
    }
}
