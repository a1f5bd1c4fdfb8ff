/*
 * Checks that PlayerStatsClientImpl's statistics count the sessions submitted through
 * PlayersClientImpl: -1 days since the last game before any play, then one online session and 0
 * days after a GAMEBEGIN and GAMEEND pair. It also checks that PlayerStatsTaskApiCall parses a
 * reply holding only numberOfSessions.
 */
package com.huawei.hms.jos.games.playerstats;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.huawei.e.a.g;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerStatsClientImplTest {
    @Test
    public void statisticsCountPlaySessions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthHuaweiId account = new AuthHuaweiId("open-1", "Pilot");
        PlayersClientImpl players = new PlayersClientImpl(activity, account);
        PlayerStatsClientImpl statsClient = new PlayerStatsClientImpl(activity, account);
        assertEquals(-1, statsClient.getGamePlayerStatistics(true).getResult().getDaysFromLastGame());
        String playerId = players.getCurrentPlayer().getResult().getPlayerId();
        players.submitPlayerEvent(playerId, "session-1", "GAMEBEGIN");
        // One begin and one end with the same session id count as a single online time.
        players.submitPlayerEvent(playerId, "session-1", "GAMEEND");

        GamePlayerStatistics stats = statsClient.getGamePlayerStatistics(true).getResult();
        assertEquals(1, stats.getOnlineTimes());
        assertEquals(0, stats.getDaysFromLastGame());

        // a reply without the average session length still gives the other figures
        g<GamePlayerStatistics> reply = new g<>();
        // The reply is handed straight to onResponse with error code 0, and numberOfSessions 2
        // must come out as getOnlineTimes.
        new PlayerStatsTaskApiCall("game.loadGamePlayerStats", "{}", null)
                .onResponse(null, new ResponseErrorCode(0, 0, null), "{\"numberOfSessions\":2}", reply);
        assertEquals(2, reply.a.getResult().getOnlineTimes());
    }
}
