/*
 * Checks that StringUtil.format fills the app's string resources with float arguments: whole
 * values print without a decimal part (25f as 25, 80000f as 80000), and 1.99f prints as 1.99.
 */
package com.solbelor.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gaemlknktack.rakingmotk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void formatFillsTheResourceTexts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("You got 25 free coins!",
                StringUtil.format(context.getString(R.string.OFFERWALL_GET_POINTS), 25f));
        assertEquals("Buy 80000 items for $1.99",
                StringUtil.format(context.getString(R.string.PayItemDes), 80000f, 1.99f));
    }
}
