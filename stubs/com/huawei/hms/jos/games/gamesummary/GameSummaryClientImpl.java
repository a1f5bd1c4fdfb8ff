// Stand-in for HMS's com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl:
// getLocalGameSummary describes the calling game from its own package (its label), with no
// service request; it fails like the other calls when no account is signed in.
package com.huawei.hms.jos.games.gamesummary;

import android.app.Activity;

import com.huawei.e.a.f;
import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class GameSummaryClientImpl extends GamesBaseClientImpl {
    public GameSummaryClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    public f<GameSummary> getLocalGameSummary() {
        g<GameSummary> source = new g<>();
        ApiException exception = checkAccess();
        if (exception != null) {
            source.a(exception);
        } else {
            CharSequence label = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager());
            source.a(new GameSummary(label.toString()));
        }
        return source.a;
    }
}
