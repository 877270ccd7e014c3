/*
 * Checks that what PaymentReceiver writes is read back the way the game reads it. 100 coins added
 * to a stored 250 read as 350 through getLong, and a life upgrade of 2 loads through loadDailyLife
 * as 7 daily lives with a cap of 7.
 */
package com.solbelor.util.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.pay.PaymentReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A purchase is saved through the generic put/get names; the game reads it back through the
 * typed names and loadInt.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void boughtCoinsAreReadAsTheSavedCoins() {
        PreferenceStore.putLong(context, "Racing_Coins", 250L);
        new PaymentReceiver().addCoins(context, 100);
        assertEquals(350L, PreferenceStore.getLong(context, "Racing_Coins", 0L));
    }

    @Test
    public void boughtLivesAreLoadedAsDailyLives() {
        new PaymentReceiver().addDailyLifeUp(context, 2);
        // Both statics are zeroed first, so the 7s asserted below can only come from loadDailyLife
        // reading the store.
        PlayerData.dailyLife = 0;
        PlayerData.dailyLifeMax = 0;
        new PlayerData().loadDailyLife(context);
        assertEquals(7, PlayerData.dailyLife);
        assertEquals(7, PlayerData.dailyLifeMax);
    }
}
