/*
 * Checks the main menu's buttons on a launched device. Play opens the shop in place of the menu,
 * and the coin wheel stays at its laid-out position and logs an interstitial call when tapped. The
 * help panel must open and close twice in a row. A login panel built into a fresh MenuScreen must
 * keep its Later button on screen after four seconds. Most tests run the menu for 1.5 s before
 * tapping.
 */
package com.solbelor.racingmoto.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.glengine3d.ui.UiGroup;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.ui.dialog.HelpPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuScreenTest
{
	@Test
	public void playOpensTheShop()
	{
		Device device = Device.launch();
		MenuScreen menu = GameManager.stage.menu;
		device.run(1500);

		Screens.tap(device, Screens.field(menu, "_playButton"));

		assertTrue(device.runUntil(() -> GameManager.stage.shopScreen.scene2d.isActive(), 10000));
		assertFalse(menu.menuScene.isActive());
	}

	@Test
	public void theCoinWheelTurnsInPlaceAndOpensTheOfferWall()
	{
		Device device = Device.launch();
		AnimatedSprite wheel = Screens.field(GameManager.stage.menu, "_coinwheelButton");
		device.run(1500);
		// The position is checked after the menu has settled, so the wheel's turning must not move
		// it.
		assertEquals(365, wheel.getX(), 0.01f);
		assertEquals(821, wheel.getY(), 0.01f);
		// Cleared so that the first SDK entry is the one the tap causes.
		ShadowLog.clear();

		Screens.tap(device, wheel);

		assertEquals("onShowInteristitial", ShadowLog.getLogsForTag("SDK").get(0).msg);
	}

	@Test
	public void theHelpPanelOpensAgainAfterItIsClosed()
	{
		Device device = Device.launch();
		MenuScreen menu = GameManager.stage.menu;
		HelpPanel help = GameManager.stage.help;
		device.run(1500);
		// Two rounds, because the help panel must open again after it has been closed once.
		for (int i = 0; i < 2; i++)
		{
			Screens.tap(device, Screens.field(menu, "_helpButton"));
			device.run(800);
			assertNotNull(help.getParent());
			// The panel's close area sits 320 below its centre.
			Screens.tap(device, help.getX(), help.getY() - 320);
			device.run(800);
			assertNull(help.getParent());
		}
	}

	@Test
	public void theLoginPanelStaysOnScreen()
	{
		Device device = Device.launch();
		// isSelected is true only while this MenuScreen is built and is reset straight after.
		GameManager.playerData.isSelected = true;
		UiGroup scene = new MenuScreen().menuScene.uiGroup;
		GameManager.playerData.isSelected = false;
		// The panel comes just before its overlay, the last thing the menu adds.
		UiNode panel = scene.getChild(scene.getChildCount() - 2);

		// After four seconds the panel's movement has run its course; a positive x for child 1
		// then means the button has not left the screen.
		device.run(4000);

		// Its Later button, the way out of the overlay, still shows.
		assertTrue(panel.getChild(1).getX() > 0);
	}
}
