// Stand-in for HMS's app client. There is no HMS core here, so init() only logs the app's package
// and the given HUAWEI ID.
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
