/*
 * Declares one call yielding GamePlayerStatistics; PlayerStatsClientImpl sends its isRealTime flag
 * in the request.
 */
package com.huawei.hms.jos.games.playerstats;

import com.huawei.e.a.f;
import com.huawei.hms.common.HuaweiApiInterface;

public interface GamePlayerStatisticsClient extends HuaweiApiInterface {

    f<GamePlayerStatistics> getGamePlayerStatistics(boolean isRealTime);
}
