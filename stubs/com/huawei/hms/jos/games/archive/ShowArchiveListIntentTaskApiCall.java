// Stand-in for HMS's com.huawei.hms.jos.games.archive.ShowArchiveListIntentTaskApiCall: completes with the Intent that
// opens the archive list screen, carrying the settings the game service confirmed.
package com.huawei.hms.jos.games.archive;

import com.huawei.hms.jos.games.GameTaskApiCall;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowArchiveListIntentTaskApiCall extends GameTaskApiCall<Intent> {
    public static final String ACTION_SHOW_ARCHIVE_LIST = "com.huawei.hms.jos.games.archive.SHOW_LIST";

    public ShowArchiveListIntentTaskApiCall(String path, String jsonParams, String transactionId) {
        super(path, jsonParams, transactionId);
    }

    @Override
    protected Intent parse(String jsonResp) throws JSONException {
        JSONObject reply = new JSONObject(jsonResp);
        return new Intent(ACTION_SHOW_ARCHIVE_LIST)
                .putExtra("title", reply.optString("title", null))
                .putExtra("allowAddButton", reply.getBoolean("allowAddButton"))
                .putExtra("allowDelete", reply.getBoolean("allowDelete"))
                .putExtra("maxArchive", reply.getInt("maxArchive"));
    }
}
