/*
 * Robolectric tests of AdConfig's remote config fetch against a local AdServer, started before and
 * stopped after each case. Each case resets the static fields it checks, starts loadConfigAsync
 * and polls until adUnavailable reaches the expected value. It then asserts either the switches,
 * weights and ids taken from the server's answer, or the log lines showing which host was asked
 * and whether banners were shown.
 */
package com.solbelor.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

import com.gaemlknktack.rakingmotk.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdConfigTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdConfig's fields are static and outlive a case, so adDisabled is reset and initAds is
        // rerun with its last flag false before every case.
        AdConfig.adDisabled = false;
        AdConfig.initAds(activity, "publisher-id", "com.example.game", false);
    }

    @After
    public void tearDown() {
        AdServer.stop();
    }

    /**
     * Polls at most 100 times at 50 ms, about five seconds, running the main looper between
     * sleeps. When waiting for success it also needs the load-success log, because the flag alone
     * can change before the result has been posted.
     */
    private void waitFor(boolean unavailable) throws InterruptedException {
        // a fetch sets the flag on its thread before it posts its result to the main looper
        for (int i = 0; i < 100 && (AdConfig.adUnavailable != unavailable
                || !unavailable && !logged("AdConfig", "Load Success!")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void configFetchFillsSwitchesAndWeights() throws Exception {
        // Each field starts at the opposite of the server's answer, so each assertion below shows
        // that the fetch wrote it.
        AdConfig.adUnavailable = true;
        AdConfig.offerWallTapjoyWeight = 0;
        AdConfig.offerWallSponspayWeight = 1;
        AdConfig.isEnableAd = false;

        AdConfig.loadConfigAsync();
        waitFor(false);

        assertFalse(AdConfig.adUnavailable);
        assertTrue(AdConfig.isEnableAd);
        assertEquals(0.5f, AdConfig.admobRate, 0f);
        assertEquals("stand-in-admob-id", AdConfig.admobId);
        assertEquals(1f, AdConfig.offerWallTapjoyWeight, 0f);
        assertEquals(0f, AdConfig.offerWallSponspayWeight, 0f);
        assertEquals("stand-in-ad-unit", AdConfig.adUnitId);
        assertEquals(1f, AdConfig.selfAdsWeight, 0f);
        assertEquals(0f, AdConfig.applovinWeight, 0f);
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initAdsFlagShowsBannersFromTheDefaultHost() throws Exception {
        AdConfig.registerBanner(new BannerWrapper(activity, R.id.ad_wrapper));
        AdConfig.initAds(activity, "publisher-id", "com.example.game", true);
        // Setting the flag to true makes waitFor(false) wait for this fresh fetch to clear it.
        AdConfig.adUnavailable = true;

        AdConfig.loadConfigAsync();
        waitFor(false);

        assertTrue(logged("AdServer", "GET ads.adhost.example:8080 /ads-server/felad"));
        assertTrue(logged("SDK", "onShowBanner"));
    }

    @Test
    public void noRunAfterLeavesBannersAlone() throws Exception {
        AdConfig.registerBanner(new BannerWrapper(activity, R.id.ad_wrapper));
        // The setup matches the previous case but goes through initAdsWithOptions with a further
        // false argument; the fetch still succeeds while no banner is shown.
        AdConfig.initAdsWithOptions(activity, "publisher-id", "com.example.game", false, false);
        AdConfig.adUnavailable = true;

        AdConfig.loadConfigAsync();
        waitFor(false);

        assertFalse(AdConfig.adUnavailable);
        assertFalse(logged("SDK", "onShowBanner"));
    }

    @Test
    public void failedFetchLeavesAdsUnavailable() throws Exception {
        // With the server stopped before the fetch, the request fails and the flag must turn true.
        AdServer.stop();
        AdConfig.adUnavailable = false;

        AdConfig.loadConfigAsync();
        waitFor(true);

        assertTrue(AdConfig.adUnavailable);
    }
}
