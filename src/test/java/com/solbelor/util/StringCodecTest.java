/*
 * Checks that a PayInfo written into an Intent by PayUtil.buildIntent comes back unchanged, field
 * by field, from PayUtil.parseIntent.
 */
package com.solbelor.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solbelor.pay.PayInfo;
import com.solbelor.pay.PayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StringCodecTest {

    @Test
    public void paymentContentRoundTrips() throws Exception {
        PayInfo info = new PayInfo();
        info.packageName = "com.gaemlknktack.rakingmotk";
        info.productId = "ft_racingmoto_4";
        info.orderId = "order-17";
        // The title contains a non-ASCII character, so the round trip also checks that such text
        // survives the encoding both ways.
        info.title = "2 Leben ✓";
        info.amount = 2;
        info.price = 1.99f;
        info.itemType = 4;

        Intent intent = PayUtil.buildIntent(info);
        PayInfo read = PayUtil.parseIntent(intent);

        assertEquals(info.packageName, read.packageName);
        assertEquals(info.productId, read.productId);
        assertEquals(info.orderId, read.orderId);
        assertEquals(info.title, read.title);
        assertEquals(2, read.amount);
        // The price is compared exactly (delta 0), so the float must come back unchanged, not
        // rounded.
        assertEquals(1.99f, read.price, 0f);
        assertEquals(4, read.itemType);
    }
}
