// Stand-in for HMS's com.huawei.hms.jos.games.GamesClient: the games client's calls.
package com.huawei.hms.jos.games;

import com.huawei.e.a.f;
import com.huawei.hms.common.HuaweiApiInterface;

public interface GamesClient extends HuaweiApiInterface {
    f<String> getAppId();

    f<Void> setPopupsPosition(int gravity);

    f<Boolean> cancelGameService();
}
