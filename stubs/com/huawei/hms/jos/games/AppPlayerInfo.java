// Stand-in for HMS's com.huawei.hms.jos.games.AppPlayerInfo: a player's in-game info (rank, role,
// area, guild) that savePlayerInfo sends for playerId.
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
    public String rank;
    public String role;
    public String area;
    public String sociaty;
    public String playerId;

    public String getRank() {
        return rank;
    }

    public String getRole() {
        return role;
    }

    public String getArea() {
        return area;
    }

    public String getSociaty() {
        return sociaty;
    }

    public String getPlayerId() {
        return playerId;
    }
}
