/*
 * Implements general game-client calls. getAppId reads the app id from the stored application
 * context, setPopupsPosition returns through a callable that yields null, and cancelGameService
 * checks access and sends a base request through doWrite.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Context;

import com.huawei.e.a.f;
import com.huawei.e.a.g;
import com.huawei.e.a.i;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.Util;

import java.util.concurrent.Callable;

import org.json.JSONObject;

final class GamesClientImpl extends GamesBaseClientImpl implements GamesClient {

    private static final String API_CANCEL_SERVICE = "game.cancelGameService";

    /**
     * Application context taken at construction and read later when getAppId's callable runs.
     */
    private Context context;

    public GamesClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
        context = activity.getApplicationContext();
    }

    @Override
    public final f<String> getAppId() {
        return i.a(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return Util.getAppId(context);
            }
        });
    }

    @Override
    public final f<Void> setPopupsPosition(int gravity) {
        return i.a(new VoidCallable());
    }

    /**
     * Callable whose call returns null; it is the body handed to i.a by setPopupsPosition.
     */
    static class VoidCallable implements Callable<Void> {
        private VoidCallable() {}

        @Override
        public Void call() throws Exception {
            return null;
        }
    }

    @Override
    public final f<Boolean> cancelGameService() {
        // Reported before checkAccess, so refused calls are still reported; a refusal goes to
        // source.a instead of sending the request.
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_CANCEL_SERVICE, e_2.b(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<Boolean> source = new g<>();
            source.a(apiException);
            return source.a;
        }
        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        // Sent through doWrite rather than doGameServiceBusiness, with a body that is only the
        // base request.
        return doWrite(new CancelGameServiceTaskApiCall(API_CANCEL_SERVICE, jsonReq.toString(), reqTag));
    }
}
