// Stand-in for HMS's com.huawei.hms.jos.games.gamesummary.GameSummary: the game itself, by its name.
package com.huawei.hms.jos.games.gamesummary;

public class GameSummary {
    private final String gameName;

    GameSummary(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }
}
