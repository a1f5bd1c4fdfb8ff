// Part of the HMS games stand-in: the common body of its task calls (archives, players, cancel). On success (status and
// error code 0) the task completes with parse(reply); otherwise, or when the reply does not parse,
// it fails with an ApiException. Each call's exit is reported to analytics, unless its reply does
// not parse.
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

public abstract class GameTaskApiCall<R> extends TaskApiCall<GameHmsClient, R> {
    protected GameTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    protected abstract R parse(String jsonResp) throws JSONException;

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorStatus, String jsonResp,
                             g<R> source) {
        HMSLog.i(getClass().getSimpleName(), getUri() + " onResult " + errorStatus.getStatusCode());
        if (errorStatus.getStatusCode() == 0 && errorStatus.getErrorCode() == 0) {
            R result;
            try {
                result = parse(jsonResp);
            } catch (JSONException | IllegalArgumentException e) {
                source.setException(new ApiException(new Status(7001, getUri() + " parse reply failed")));
                return;
            }
            source.setResult(result);
        } else {
            source.setException(new ApiException(new Status(errorStatus.getErrorCode(),
                    errorStatus.getErrorReason())));
        }
        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
                errorStatus.getStatusCode(), errorStatus.getErrorCode(), e_2.b(client.getContext()));
    }
}
