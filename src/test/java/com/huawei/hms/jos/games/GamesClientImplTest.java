/*
 * Checks that cancelGameService on GamesClientImpl succeeds and clears the player id cached by
 * getCurrentPlayer on a separate PlayersClientImpl for the same account, so that cache is shared
 * by the two clients.
 */
package com.huawei.hms.jos.games;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesClientImplTest {
    @Test
    public void cancellingTheGameServiceClearsTheCachedPlayerId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthHuaweiId account = new AuthHuaweiId("open-1", "Pilot");
        GamesClientImpl games = new GamesClientImpl(activity, account);
        PlayersClientImpl players = new PlayersClientImpl(activity, account);
        // Fetching the current player fills the cache that the cancel must clear.
        players.getCurrentPlayer();
        assertTrue(games.cancelGameService().getResult());
        assertFalse(players.getCachePlayerId().isSuccessful());
    }
}
