// Stand-in for HMS's com.huawei.hms.jos.games.player.Player: the signed-in player, its id from the
// game service and its display name from the HUAWEI ID.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
