package com.huawei.hms.jos.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamesClientImplTest {
    @Test
    public void gamesClientCalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        metaData.putString("com.huawei.hms.client.appid", "appid=10123");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        AuthHuaweiId account = new AuthHuaweiId("open-1", "Pilot");
        GamesClientImpl games = new GamesClientImpl(activity, account);

        assertEquals("10123", games.getAppId().getResult());
        assertTrue(games.setPopupsPosition(Gravity.TOP).isSuccessful());
        PlayersClientImpl players = new PlayersClientImpl(activity, account);
        players.getCurrentPlayer();
        assertTrue(games.cancelGameService().getResult());
        assertFalse(players.getCachePlayerId().isSuccessful());
    }
}
