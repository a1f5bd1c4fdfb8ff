// Stand-in for HMS's com.huawei.hms.jos.games.GamesBaseClientImpl: base of the games clients. It
// checks that an account is signed in, adds the base fields to a request and sends task calls to
// the game service (here the local stand-in GameService), handing the reply to the task call.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.e.a.f;
import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesBaseClientImpl implements HuaweiApiInterface {
    /** Status code of a call made without a signed-in account. */
    public static final int NOT_SIGNED_IN = 7018;

    private final Context context;
    private final AuthHuaweiId authHuaweiId;
    private final GameHmsClient client;

    public GamesBaseClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        this((Context) activity, authHuaweiId);
    }

    public GamesBaseClientImpl(Context context, AuthHuaweiId authHuaweiId) {
        this.context = context;
        this.authHuaweiId = authHuaweiId;
        this.client = new GameHmsClient(context);
    }

    protected Context getContext() {
        return context;
    }

    protected AuthHuaweiId getAuthHuaweiId() {
        return authHuaweiId;
    }

    /** Null when a signed-in account is given, else the exception to fail the call with. */
    protected ApiException checkAccess() {
        if (authHuaweiId == null || TextUtils.isEmpty(authHuaweiId.getOpenId())) {
            return new ApiException(new Status(NOT_SIGNED_IN, "sign in with a HUAWEI ID first"));
        }
        return null;
    }

    protected ApiException getParamsInvalidException() {
        return new ApiException(new Status(7005, "input param is invalid"));
    }

    /** Adds the caller's app id, package, account and kit version to json and returns it. */
    protected JSONObject attachBaseRequest(JSONObject json) {
        try {
            json.put("appId", Util.getAppId(context));
            json.put("packageName", context.getPackageName());
            json.put("openId", authHuaweiId == null ? null : authHuaweiId.getOpenId());
            json.put("sdkVersion", e_2.b(context));
        } catch (JSONException e) {
            HMSLog.e("GamesBaseClientImpl", "attach base request failed");
        }
        return json;
    }

    protected <R> f<R> doWrite(TaskApiCall<GameHmsClient, R> call) {
        return send(call);
    }

    protected <R> f<R> doGameServiceBusiness(TaskApiCall<GameHmsClient, R> call) {
        return send(call);
    }

    private <R> f<R> send(TaskApiCall<GameHmsClient, R> call) {
        g<R> source = new g<>();
        GameService.Reply reply = GameService.of(context).handle(call.getUri(), call.getRequestJson());
        call.onResponse(client, reply.code, reply.body, source);
        return source.a;
    }
}
