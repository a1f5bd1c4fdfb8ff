// Stand-in for HMS's com.huawei.hms.utils.Util: getAppId reads the app id that the manifest's
// meta-data "com.huawei.hms.client.appid" gives (as "appid=<id>" or the bare id); null if none.
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class Util {
    private Util() {}

    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("com.huawei.hms.client.appid");
            if (value == null) {
                return null;
            }
            String appId = String.valueOf(value);
            return appId.startsWith("appid=") ? appId.substring("appid=".length()) : appId;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
