// Stand-in for HMS's com.huawei.hms.jos.games.GameHmsClient: the client a games task call is
// executed with; it gives the caller's context.
package com.huawei.hms.jos.games;

import android.content.Context;

public class GameHmsClient {
    private final Context context;

    GameHmsClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
