/*
 * Requests game player statistics: getGamePlayerStatistics reports an analytics entry, stops with
 * the access error if checkAccess returns one, puts isRealTime into a JSON object, adds the base
 * fields, and passes the request to doGameServiceBusiness inside a PlayerStatsTaskApiCall, which
 * parses the answer.
 */
package com.huawei.hms.jos.games.playerstats;

import android.app.Activity;

import com.huawei.e.a.f;
import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStatsClientImpl extends GamesBaseClientImpl implements GamePlayerStatisticsClient {

    public PlayerStatsClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    @Override
    public f<GamePlayerStatistics> getGamePlayerStatistics(boolean isRealTime) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.loadGamePlayerStats", e_2.b(getContext()));
        Checker.checkNonNull(isRealTime);
        ApiException exception = checkAccess();
        if (exception != null) {
            g<GamePlayerStatistics> source = new g<>();
            source.a(exception);
            return source.a;
        }

        // Unlike the player calls, this field is put in before attachBaseRequest runs.
        JSONObject params = new JSONObject();
        try {
            params.put("isRealTime", isRealTime);
        } catch (JSONException ex) {
            HMSLog.e("GamePlayerStatisticsClientImpl", "getGamePlayerStatistics create jsonReq failed, isRealTime:" + isRealTime);
        }
        params = attachBaseRequest(params);
        // This goes through doGameServiceBusiness, not doWrite as the calls in PlayersClientImpl
        // do.
        return doGameServiceBusiness(new PlayerStatsTaskApiCall("game.loadGamePlayerStats",
                params.toString(), transactionId));
    }
}
