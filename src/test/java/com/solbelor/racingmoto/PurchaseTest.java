/*
 * Drives purchases through the game's own entry points on a launched device and checks what
 * reaches the billing interface, which replies with whatever Bundle a test has passed to
 * BillingInterface.Converter.answerWith. The helpers logged and field read Robolectric's captured
 * log and private fields found by walking up the class hierarchy. The shop test checks that buying
 * item 1 only queries billing support and writes the pending product to preferences without
 * touching coins. The revive test installs an answer, taps the revive button, feeds a cancel
 * broadcast back into BillingService by hand, and checks that the race ends on the results screen.
 */
package com.solbelor.racingmoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.market.billing.service.BillingInterface;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game2.GameController;
import com.solbelor.racingmoto.pay.BillingService;
import com.solbelor.util.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import device.Device;

/**
 * Purchases started as the screens start them, answered by the billing stand-in, which is
 * unpaid unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {
    /**
     * Matches on a prefix, so a logged line with more text after the expected words, such as a
     * product id, still counts; a tag with no entries gives false.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        // The answer is set through a static call and so outlives the test; resetting it here
        // keeps one test's Bundle from answering the next test's requests.
        BillingInterface.Converter.answerWith(null);
    }

    /**
     * Tries the runtime class first and then each superclass, so a private field declared in a
     * parent is still found; a name found nowhere ends in IllegalArgumentException carrying that
     * name. The cast is unchecked, so a wrong T fails only where the caller uses the value.
     */
    private static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (ReflectiveOperationException e) {
                // declared further up
            }
        }
        throw new IllegalArgumentException(name);
    }

    @Test
    public void shopPurchaseReachesBillingAndIsAnsweredUnpaid() {
        Device device = Device.launch();
        Context context = device.activity;
        // Read before the purchase so the check below can show that buyItem(1) leaves the balance
        // unchanged when billing does not pay.
        long coins = GameManager.playerProgress.getCoins();
        // Clearing here keeps entries logged during launch from satisfying the checks below.
        ShadowLog.clear();

        GameManager.buyItem(1);
        device.run(300);

        // The support query is logged but no purchase request follows, because this test installs
        // no answer.
        assertTrue(logged("BillingInterface", "CHECK_BILLING_SUPPORTED"));
        assertFalse(logged("BillingInterface", "REQUEST_PURCHASE"));
        assertEquals(coins, GameManager.playerProgress.getCoins());
        assertTrue(logged("Apsalar", "event PreToBuy type=conins"));
        // The pending purchase is written to preferences under pid, count and index before billing
        // replies; the expected values are the ones stored for item 1.
        assertEquals("ft_racingmoto_1", PreferenceStore.get(context, "pid", ""));
        assertEquals(270000, PreferenceStore.get(context, "count", 0));
        assertEquals(1, PreferenceStore.get(context, "index", 0));
    }

    @Test
    public void cancelledReviveEndsTheRaceWithTheResults() {
        Device device = Device.launch();
        GameManager.playerData.isFirstUser = false;
        GameManager.stage.hideMenu();
        GameManager.stage.startRace();
        GameController race = GameManager.stage.game;
        device.run(800);
        // Device.HEIGHT is 854, so this taps screen y 427, the middle of the screen, and the wait
        // that follows needs the 3D scene to unpause within 10 s.
        device.tap(240, Device.HEIGHT - 427);
        assertTrue(device.runUntil(() -> !(Boolean) field(race.scene3D, "paused"), 10000));
        device.run(500);
        GameManager.playerData.totalPlayTime = 60000;
        UiNode reviveWindow = field(race.scene2D, "reviveWindow");
        assertTrue(device.runUntil(reviveWindow::isVisible, 20000));

        // This test's market supports billing and opens a buy page for the revive.
        Bundle answer = new Bundle();
        // Code 0 is the billing OK code, and request id 7 is what the cancel broadcast below must
        // repeat for the market's reply to match this request.
        answer.putInt("RESPONSE_CODE", 0);
        answer.putLong("REQUEST_ID", 7L);
        answer.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(device.activity, 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE));
        BillingInterface.Converter.answerWith(answer);
        UiNode ok = field(race.scene2D, "reviveOkButton");
        // Design y grows upward from the bottom, so HEIGHT minus getY gives the screen y that the
        // tap needs.
        device.tap(ok.getX(), Device.HEIGHT - ok.getY());
        device.run(300);
        assertTrue(logged("BillingInterface", "REQUEST_PURCHASE ft_racingmoto_7"));

        // The player cancels on the buy page: the market answers USER_CANCELED (1).
        device.activity.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", 7L).putExtra("response_code", 1));
        // One frame lets the receiver handle the broadcast and pass it on as a started service,
        // whose Intent is then taken from the last entry Robolectric recorded.
        device.frame();
        List<Intent> started = shadowOf(device.activity.getApplication()).getAllStartedServices();
        Intent forwarded = started.get(started.size() - 1);
        assertEquals("com.android.vending.billing.RESPONSE_CODE", forwarded.getAction());
        // Robolectric does not run started services on its own, so the forwarded Intent is
        // delivered to BillingService by hand, with start id 1.
        Robolectric.buildService(BillingService.class, forwarded).create().startCommand(0, 1);
        device.run(300);

        // An attached results container and no new record show that the cancelled revive ended the
        // race normally.
        assertNotNull(GameManager.stage.gameOver.container.getParent());
        assertFalse(GameManager.playerData.isNewRecord);
    }
}
