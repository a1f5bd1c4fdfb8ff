// Stand-in for HMS's com.huawei.hms.jos.games.gamesummary.GameSummary: the game itself, its app id
// and its name.
package com.huawei.hms.jos.games.gamesummary;

public class GameSummary {
    private final String appId;
    private final String gameName;

    GameSummary(String appId, String gameName) {
        this.appId = appId;
        this.gameName = gameName;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameName() {
        return gameName;
    }
}
