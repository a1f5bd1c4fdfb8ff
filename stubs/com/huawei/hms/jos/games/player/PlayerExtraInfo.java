// Stand-in for HMS's com.huawei.hms.jos.games.player.PlayerExtraInfo: what the game service knows of
// one play session (by its transaction id): the player and the minutes played in it so far.
package com.huawei.hms.jos.games.player;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerExtraInfo {
    private final String playerId;
    private final int playerDuration;

    PlayerExtraInfo(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        playerId = jsonObject.getString("playerId");
        playerDuration = jsonObject.getInt("playerDuration");
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
