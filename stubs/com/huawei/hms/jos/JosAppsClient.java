// Stand-in for HMS's app client: init() registers the app for the signed-in HUAWEI ID. There is no
// HMS core here, so it only records that the app was initialised, for the given ID.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class JosAppsClient {
    private final Activity activity;
    private final AuthHuaweiId huaweiId;

    JosAppsClient(Activity activity, AuthHuaweiId huaweiId) {
        this.activity = activity;
        this.huaweiId = huaweiId;
    }

    public void init() {
        Log.i("JosAppsClient", "init for " + activity.getPackageName() + " with " + huaweiId);
    }
}
