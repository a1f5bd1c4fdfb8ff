// Stand-in for HMS's com.huawei.hms.support.hianalytics.HiAnalyticsClient: records the entry and
// exit of each API call in the log, an entry giving the transaction id that its exit repeats.
package com.huawei.hms.support.hianalytics;

import android.content.Context;

import com.huawei.hms.support.log.HMSLog;

import java.util.UUID;

public final class HiAnalyticsClient {
    private HiAnalyticsClient() {}

    public static String reportEntry(Context context, String api, String kitVersion) {
        String transactionId = UUID.randomUUID().toString();
        HMSLog.i("HiAnalyticsClient", "entry " + api + " " + transactionId + " pkg=" + context.getPackageName()
                + " kit=" + kitVersion);
        return transactionId;
    }

    public static void reportExit(Context context, String api, String transactionId, int statusCode,
                                  int errorCode, String kitVersion) {
        HMSLog.i("HiAnalyticsClient", "exit " + api + " " + transactionId + " pkg=" + context.getPackageName()
                + " status=" + statusCode + " error=" + errorCode + " kit=" + kitVersion);
    }
}
