package com.solbelor.racingmoto.game2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbelor.racingmoto.game.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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

		assertTrue(device.runUntil(() -> GameManager.stage.pause.scene2d.isActive(), 10000));
		assertFalse(menu.menuScene.isActive());
	}
}
