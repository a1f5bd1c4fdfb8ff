/*
 * Tests the player-id cache of PlayersClientImpl, which stays empty until getCurrentPlayer fills
 * it with the player's id. It also tests the event flow: submitPlayerEvent replies with JSON whose
 * transactionId getPlayerExtraInfo turns into extra info for the same player.
 */
package com.huawei.hms.jos.games.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayersClientImplTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PlayersClientImpl players = new PlayersClientImpl(activity, new AuthHuaweiId("open-1", "Pilot"));

    @Test
    public void currentPlayerIsCachedForItsId() {
        // A fresh client has no cached id, so the task is not successful before the first
        // getCurrentPlayer.
        assertFalse(players.getCachePlayerId().isSuccessful());
        Player player = players.getCurrentPlayer().getResult();
        assertEquals("Pilot", player.getDisplayName());
        assertEquals(player.getPlayerId(), players.getCachePlayerId().getResult());
    }

    @Test
    public void submittedEventGivesExtraInfo() throws Exception {
        String playerId = players.getCurrentPlayer().getResult().getPlayerId();
        String reply = players.submitPlayerEvent(playerId, "session-1", "GAMEBEGIN").getResult();
        // The reply is a JSON string, and only its transactionId is passed on.
        String transactionId = new JSONObject(reply).getString("transactionId");
        PlayerExtraInfo extra = players.getPlayerExtraInfo(transactionId).getResult();
        assertEquals(playerId, extra.getPlayerId());
    }
}
