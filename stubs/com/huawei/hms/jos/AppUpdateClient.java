// Stand-in for HMS's app update client. There is no app market here, so checkAppUpdate reports
// "no update" to the callback on the main thread: an intent with a status and no
// updatesdk_update_info. showUpdateDialog shows the offered version in a plain dialog.
package com.huawei.hms.jos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    // The status the update check reports when the market offers no newer version.
    public static final int STATUS_NO_UPDATE = 3;

    private final Activity activity;

    AppUpdateClient(Activity activity) {
        this.activity = activity;
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callback) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                result.putExtra("status", STATUS_NO_UPDATE);
                callback.onUpdateInfo(result);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustUpdate) {
        new AlertDialog.Builder(context)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Version " + info.getVersion() + " is available.")
                .setCancelable(!mustUpdate)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
