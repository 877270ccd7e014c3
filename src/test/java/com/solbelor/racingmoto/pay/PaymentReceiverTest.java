/*
 * Sends payment results for rows of PlayerData.purchaseItems and checks what ends up stored: coins
 * added, the daily-life cap raised, lives refilled, and nothing granted for a bad token or for
 * another package. Each test clears GameManager.playerProgress so the receiver runs as if the game
 * were not loaded. It also sets the static daily lives to 1 of a cap of 5, and restores 5 of 5
 * afterwards, because those statics outlive the test.
 */
package com.solbelor.racingmoto.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solbelor.pay.PayInfo;
import com.solbelor.pay.PayUtil;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.util.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The payment broadcast, signed as PayUtil signs it, reaches the manifest's PaymentReceiver while
 * the game is not loaded; it changes only the stored values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentReceiverTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The game is not loaded (another test's game may have left it in this class loader).
        GameManager.playerProgress = null;
        PlayerData.dailyLife = 1;
        PlayerData.dailyLifeMax = 5;
    }

    @After
    public void tearDown() {
        PlayerData.dailyLife = 5;
        PlayerData.dailyLifeMax = 5;
    }

    /**
     * Builds a PayInfo for one row of purchaseItems, where column 0 is the price and column 1 the
     * amount. productId and orderId carry the row number, and itemType is the row itself.
     */
    private PayInfo item(int row) {
        PayInfo info = new PayInfo();
        info.packageName = context.getPackageName();
        info.productId = "ft_racingmoto_" + row;
        info.orderId = "order-" + row;
        info.title = "item " + row;
        info.amount = (int) PlayerData.purchaseItems[row][1];
        info.price = PlayerData.purchaseItems[row][0];
        info.itemType = row;
        return info;
    }

    private void pay(PayInfo info) {
        PayUtil.sendPaymentResult(info, context, 1, false);
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // stores are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void coinPackAddsItsCoins() {
        PreferenceStore.put(context, "Racing_Coins", 250L);
        pay(item(2));
        // Row 2 adds its amount to the stored 250, giving 1000250.
        assertEquals(1000250L, PreferenceStore.get(context, "Racing_Coins", 0L));
    }

    @Test
    public void lifeUpgradeRaisesTheCapAndRefills() {
        // The flag is set first so the test can see the upgrade clear it.
        PreferenceStore.put(context, "exbuy2", true);
        pay(item(4));
        // Row 4 raises the cap from 5 to 10 and fills lives from 1 up to the new cap, both in the
        // store and in the PlayerData statics.
        assertEquals(10, PreferenceStore.get(context, "daily_life_up", 0));
        assertEquals(10, PlayerData.dailyLife);
        assertEquals(10, PlayerData.dailyLifeMax);
        assertFalse(PreferenceStore.getBoolean(context, "exbuy2", true));
    }

    @Test
    public void lifeRefillFillsUpToTheCap() {
        // Row 5 fills lives from 1 up to the cap of 5 and no further.
        pay(item(5));
        assertEquals(5, PreferenceStore.get(context, "daily_life", 0));
        assertEquals(5, PlayerData.dailyLife);
    }

    @Test
    public void wrongTokenGrantsNothing() {
        // The intent is built by hand with a fixed key, token and result instead of through
        // sendPaymentResult, so the receiver gets a broadcast that PayUtil did not sign and must
        // leave the coins at 0.
        Intent intent = PayUtil.buildIntent(item(0));
        intent.setAction("com.gamefree.payment.return");
        intent.putExtra("PARAM_KEY", "1");
        intent.putExtra("PARAM_TOKEN", "0000000000000000");
        intent.putExtra("PARAM_RESULT", 1);
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, PreferenceStore.get(context, "Racing_Coins", 0L));
    }

    @Test
    public void otherPackageGrantsNothing() {
        PayInfo info = item(0);
        // This goes through pay(), so it is signed as usual but names another package; the
        // receiver must ignore it.
        info.packageName = "com.example.other";
        pay(info);
        assertEquals(0L, PreferenceStore.get(context, "Racing_Coins", 0L));
    }
}
