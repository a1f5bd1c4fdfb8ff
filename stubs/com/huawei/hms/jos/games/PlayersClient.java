// Stand-in for HMS's com.huawei.hms.jos.games.PlayersClient: the player calls.
package com.huawei.hms.jos.games;

import com.huawei.e.a.f;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public interface PlayersClient extends HuaweiApiInterface {
    f<Player> getCurrentPlayer();

    f<String> getCachePlayerId();

    f<Void> savePlayerInfo(AppPlayerInfo playerInfo);

    f<PlayerExtraInfo> getPlayerExtraInfo(String transactionId);

    f<String> submitPlayerEvent(String playerId, String eventId, String value);
}
