/*
 * Exercises the car shop as the menu opens it. A locked car 1 is bought with just enough coins and
 * then tried with too few. In the third test, car 1 is left for car 0 before play. openOnLockedCar
 * hides the menu, shows the shop with "menu" as its source, waits for layout, and taps car 1's
 * item.
 */
package com.solbelor.racingmoto.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.racingmoto.game.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopScreenTest
{
	/** Opens the shop the way the menu's PLAY leaves the menu, then selects car 1 (locked). */
	private static ShopScreen openOnLockedCar(Device device)
	{
		GameManager.stage.hideMenu();
		// "menu" is passed as the shop's source, as the menu's PLAY does.
		GameManager.stage.shopScreen.show("menu");
		ShopScreen shop = GameManager.stage.shopScreen;
		device.run(500);
		CarSelectItem[] cars = Screens.field(shop, "carItems");
		Screens.tap(device, cars[1]);
		device.run(800);
		return shop;
	}

	@Test
	public void buyWithEnoughCoinsUnlocksTheCarAndTakesItsPrice()
	{
		Device device = Device.launch();
		// The price is read from car 1's brakeForce.
		int price = GameManager.playerData.carSpecs[1].brakeForce;
		// Sets the wallet to the price plus 7; a price of 500 with 120 held gives addCoins(387)
		// and a balance of 507, so exactly 7 must remain after the purchase.
		GameManager.playerProgress.addCoins(price + 7 - GameManager.playerProgress.getCoins());
		ShopScreen shop = openOnLockedCar(device);

		Screens.tap(device, Screens.<AnimatedSprite>field(shop, "buyButton"));

		assertTrue(GameManager.playerData.carUnlocked[1]);
		assertEquals(7, GameManager.playerProgress.getCoins());
		// The poor panel stays detached when the purchase goes through.
		assertNull(Screens.<AnimatedSprite>field(shop, "poorPanel").getParent());
	}

	@Test
	public void buyWithTooFewCoinsShowsThePoorPanel()
	{
		Device device = Device.launch();
		// Sets the wallet to exactly 100, which must be below car 1's price for this test to hold.
		GameManager.playerProgress.addCoins(100 - GameManager.playerProgress.getCoins());
		ShopScreen shop = openOnLockedCar(device);

		Screens.tap(device, Screens.<AnimatedSprite>field(shop, "buyButton"));

		assertFalse(GameManager.playerData.carUnlocked[1]);
		assertEquals(100, GameManager.playerProgress.getCoins());
		assertNotNull(Screens.<AnimatedSprite>field(shop, "poorPanel").getParent());
	}

	@Test
	public void playAfterSwitchingBackFromALockedCarStartsTheRace()
	{
		Device device = Device.launch();
		ShopScreen shop = openOnLockedCar(device);
		// Tapping car 0 after the locked car checks that the locked selection does not carry over
		// to play.
		Screens.tap(device, Screens.<CarSelectItem[]>field(shop, "carItems")[0]);
		device.run(800);

		Screens.tap(device, Screens.<AnimatedSprite>field(shop, "playButton"));

		assertFalse(shop.scene2d.isActive());
		assertTrue(GameManager.stage.game.scene3D.gameScene3D.isActive());
		assertTrue(GameManager.stage.game.scene2D.gameScene2D.isActive());
		// The car index kept for the race is 0, the car chosen last.
		assertEquals(0, GameManager.playerProgress.getCarIndex());
	}
}
