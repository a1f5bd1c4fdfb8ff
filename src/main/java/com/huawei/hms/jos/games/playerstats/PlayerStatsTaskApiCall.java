/*
 * Turns the statistics response into the result: a successful reply is parsed into
 * GamePlayerStatistics, an empty one yields null, and any nonzero status or error code becomes an
 * ApiException.
 */
package com.huawei.hms.jos.games.playerstats;

import android.text.TextUtils;

import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public class PlayerStatsTaskApiCall extends TaskApiCall<GameHmsClient, GamePlayerStatistics> {
    PlayerStatsTaskApiCall(String path, String jsonRequest, String transactionId){
        super(path, jsonRequest, transactionId);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorStatus,
                             String jsonResp, g<GamePlayerStatistics> source) {
        HMSLog.i("PlayerStatsTaskApiCall", "PlayerStatsTaskApiCall onResult code:" + errorStatus.getErrorCode());
        if (errorStatus.getStatusCode() == 0 && errorStatus.getErrorCode() == 0) {
            // A null or empty body still counts as success, so callers must accept a null
            // statistics object.
            if (TextUtils.isEmpty(jsonResp)) {
                source.a((GamePlayerStatistics) null);
                return;
            }

            // Keys missing from the JSON read as 0 in the parsed object; for example, a reply
            // lacking numberOfPurchases gives 0 payments.
            source.a(new GamePlayerStatistics(jsonResp));
        } else {
            HMSLog.e("PlayerStatsTaskApiCall", "getGamePlayerStatistics failed");
            source.a(new ApiException(
                    new Status(errorStatus.getErrorCode(), errorStatus.getErrorReason())));
        }
    }
}
