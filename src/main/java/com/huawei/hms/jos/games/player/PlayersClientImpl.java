/*
 * Exposes the player calls of the games client: each public method reports an analytics entry,
 * asks checkAccess for a blocking error, then builds a JSON request starting from
 * attachBaseRequest and hands it to doWrite inside a call object made for that method.
 * savePlayerInfo and submitPlayerEvent also check their required arguments first. The transaction
 * id returned by reportEntry travels into the call object, so the exit report can be paired with
 * this entry, as SavePlayerTaskApiCall does. When checkAccess returns an error, or a JSON put
 * fails, the method returns that failure at once and no request is sent.
 */
package com.huawei.hms.jos.games.player;

import android.app.Activity;
import android.content.Context;

import com.huawei.e.a.f;
import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayersClientImpl extends GamesBaseClientImpl implements PlayersClient {

    /**
     * Both constructors pass the activity or context and the signed-in account to the base client;
     * getCurrentPlayer later reads the account back through getAuthHuaweiId.
     */
    public PlayersClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    public PlayersClientImpl(Context context, AuthHuaweiId authHuaweiId) {
        super(context, authHuaweiId);
    }

    /**
     * Obtains the current player.
     */
    @Override
    public f<Player> getCurrentPlayer() {
        // The entry is reported before the access check, so a call that checkAccess refuses is
        // still counted; the returned id goes to the call object.
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.getCurrentPlayer", e_2.b(getContext()));
        // A non-null result means access is refused; the method then returns a result already
        // holding that exception instead of sending a request.
        ApiException exception = checkAccess();
        if (exception != null) {
            g<Player> source = new g<>();
            source.a(exception);
            return source.a;
        }

        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        // Among these calls only this one passes the signed-in account along with the request.
        return doWrite(new PlayerTaskApiCall("game.getCurrentPlayer", jsonReq.toString(),
                getAuthHuaweiId(), transactionId));
    }

    /**
     * Obtains the cached ID of the current player.
     */
    @Override
    public f<String> getCachePlayerId() {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.getCachePlayerId", e_2.b(getContext()));
        ApiException exception = checkAccess();
        if (exception != null) {
            g<String> source = new g<>();
            source.a(exception);
            return source.a;
        }

        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        // Same flow as getCurrentPlayer, but the request carries only the base fields and no
        // account.
        return doWrite(new PlayerIdTaskApiCall("game.getCachePlayerId", jsonReq.toString(), transactionId));
    }

    @Override
    public f<Void> savePlayerInfo(AppPlayerInfo playerInfo) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.savePlayerInfo", e_2.b(getContext()));
        // Both the info object and its playerId must be present; these checks run after the entry
        // report but before the access check.
        Checker.checkNonNull(playerInfo);
        Checker.checkNonEmpty(playerInfo.playerId);

        g<Void> source = new g<>();
        ApiException exception = checkAccess();
        if (exception != null) {
            source.a(exception);
            return source.a;
        }

        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        try {
            JSONObject playerInfoJson = new JSONObject();
            // The five fields are nested under playerInfo rather than placed beside the base
            // fields.
            playerInfoJson.put("rank", playerInfo.getRank());
            playerInfoJson.put("role", playerInfo.getRole());
            playerInfoJson.put("area", playerInfo.getArea());
            playerInfoJson.put("sociaty", playerInfo.getSociaty());
            playerInfoJson.put("playerId", playerInfo.getPlayerId());
            jsonReq.put("playerInfo", playerInfoJson);
        } catch (JSONException ex) {
            HMSLog.e("PlayersClientImpl", "save player parse json failed");
            // A JSON failure ends the call with status 7001 and nothing is sent.
            source.a(new ApiException(new Status(7001, "save player parse json failed")));
            return source.a;
        }
        return doWrite(new SavePlayerTaskApiCall("game.savePlayerInfo", jsonReq.toString(), transactionId));
    }

    @Override
    public f<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        // Two ids are in play: the caller's transactionId goes into the request body, while
        // hiTransactionId from reportEntry goes to the call object for analytics.
        String hiTransactionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.getPlayerExtraInfo", e_2.b(getContext()));
        g<PlayerExtraInfo> source = new g<>();
        ApiException exception = checkAccess();
        if (exception != null) {
            source.a(exception);
            return source.a;
        }
        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        try {
            jsonReq.put("transactionId", transactionId);
        } catch (JSONException ex) {
            HMSLog.e("PlayersClientImpl", "get player extra info parse json failed");
            source.a(new ApiException(new Status(7001, "save player parse json failed")));
            return source.a;
        }
        return doWrite(new GetPlayerExtraInfoTaskApiCall("game.getPlayerExtraInfo", jsonReq.toString(), hiTransactionId));
    }

    @Override
    public f<String> submitPlayerEvent(String playerId, String eventId, String value) {
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
                "game.submitPlayerEvent", e_2.b(getContext()));
        // All three strings must be non-empty, and they are checked before access is.
        Checker.checkNonEmpty(playerId);
        Checker.checkNonEmpty(eventId);
        Checker.checkNonEmpty(value);
        g<String> source = new g<>();
        ApiException exception = checkAccess();
        if (exception != null) {
            source.a(exception);
            return source.a;
        }
        JSONObject jsonReq = new JSONObject();
        jsonReq = attachBaseRequest(jsonReq);
        try {
            jsonReq.put("playerId", playerId);
            jsonReq.put("eventId", eventId);
            // The value argument is sent under the key eventType, not value.
            jsonReq.put("eventType", value);
        } catch (JSONException ex) {
            HMSLog.e("PlayersClientImpl", "submit player event parse json failed");
            source.a(new ApiException(new Status(7001, "save player parse json failed")));
            return source.a;
        }
        return doWrite(new SubmitPlayerEventTaskApiCall("game.submitPlayerEvent", jsonReq.toString(), transactionId));
    }
}
