/*
 * Completes the savePlayerInfo request: doExecute turns the response status into either an empty
 * success or an ApiException, then reports the analytics exit under the transaction id that
 * PlayersClientImpl got from reportEntry.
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

public class SavePlayerTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    SavePlayerTaskApiCall(String path, String jsonParams, String transactionId){
        super(path, jsonParams, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorStatus,
                             String jsonResp, g<Void> source) {
        HMSLog.i("SavePlayerTaskApiCall", "SavePlayerTaskApiCall onResult " + errorStatus.getStatusCode());
        // Success needs both the status code and the error code to be zero; for example status 0
        // with error 1 fails, and the ApiException carries the error code 1, not the status code.
        if (errorStatus.getStatusCode() == 0 && errorStatus.getErrorCode() == 0) {
            source.a((Void) null);
        } else {
            source.a(new ApiException(new Status(errorStatus.getErrorCode(),
                    errorStatus.getErrorReason())));
        }
        // The exit is reported on both paths, after the result is set.
        HiAnalyticsClient.reportExit(client.getContext(),
                getUri(), getTransactionId(), errorStatus.getStatusCode(),
                errorStatus.getErrorCode(), e_2.b(client.getContext()));
    }
}
