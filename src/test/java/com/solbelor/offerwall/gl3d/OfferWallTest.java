/*
 * Checks that points earned on Tapjoy become coins after the game activity resumes, and that a
 * toast then shows the activity's points message for 25. The local ad server is started before and
 * stopped after each test.
 */
package com.solbelor.offerwall.gl3d;

import static org.junit.Assert.assertEquals;

import com.solbelor.racingmoto.game.GameManager;
import com.tapjoy.TapjoyConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import adserver.AdServer;
import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferWallTest {
	@Before
	public void setUp() throws Exception {
		AdServer.start();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	@Test
	public void pointReportAddsThatManyCoins() {
		Device device = Device.launch();
		long coins = GameManager.playerProgress.getCoins();

		TapjoyConnect.getTapjoyConnectInstance().earnPoints(25);
		// Back from the offer wall: the activity resumes and asks for the points.
		device.controller.pause().resume();
		device.frame();

		assertEquals(coins + 25, GameManager.playerProgress.getCoins());
		assertEquals(((FTOfferWallActivity) device.activity).getPointsMessage(25),
				ShadowToast.getTextOfLatestToast());
	}
}
