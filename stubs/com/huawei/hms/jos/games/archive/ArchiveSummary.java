// Stand-in for HMS's com.huawei.hms.jos.games.archive.ArchiveSummary: an archive's metadata as the
// game service lists it (JSON keys archiveId, uniqueName, description, progressValue,
// playedTimeMillis); fromBundle reads one from the archive list's result Bundle.
package com.huawei.hms.jos.games.archive;

import android.os.Bundle;

import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveSummary {
    /** Key of the chosen archive's summary JSON in the archive list's result Bundle. */
    public static final String ARCHIVE_SELECT = "com.huawei.hms.jos.games.archive.SELECT";

    private final String id;
    private final String fileName;
    private final String descInfo;
    private final long currentProgress;
    private final long activeTime;
    private Player player;
    private GameSummary gameSummary;

    ArchiveSummary(JSONObject json) throws JSONException {
        id = json.getString("archiveId");
        fileName = json.optString("uniqueName", null);
        descInfo = json.optString("description", null);
        currentProgress = json.optLong("progressValue");
        activeTime = json.optLong("playedTimeMillis");
    }

    /** Null when bundle holds no readable summary under ARCHIVE_SELECT. */
    public static ArchiveSummary fromBundle(Bundle bundle, Player player, GameSummary gameSummary) {
        String json = bundle == null ? null : bundle.getString(ARCHIVE_SELECT);
        if (json == null) {
            return null;
        }
        try {
            ArchiveSummary summary = new ArchiveSummary(new JSONObject(json));
            summary.player = player;
            summary.gameSummary = gameSummary;
            return summary;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public Player getPlayer() {
        return player;
    }

    public GameSummary getGameSummary() {
        return gameSummary;
    }
}
