// Stand-in for HMS's com.huawei.hms.jos.JosApps: hands out the app client and the app update client.
package com.huawei.hms.jos;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public final class JosApps {
    private JosApps() {
    }

    public static JosAppsClient getJosAppsClient(Activity activity, AuthHuaweiId huaweiId) {
        return new JosAppsClient(activity, huaweiId);
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient(activity);
    }
}
