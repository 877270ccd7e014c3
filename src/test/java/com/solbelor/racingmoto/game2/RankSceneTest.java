/*
 * Opens the ranking screen from the menu with the login flags set, then checks how its play button
 * uses daily lives. With lives left, play spends one and starts a race in place of the ranking
 * scene. With none, play shows the invite dialog and no race starts.
 */
package com.solbelor.racingmoto.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.scene.Scene2D;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game.PlayerData;
import com.solbelor.racingmoto.ranking.FacebookLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankSceneTest
{
	/** Signed in with the friends permission, the menu's Facebook button opens the ranking. */
	private static RankScene open(Device device)
	{
		// Both static flags are set before the menu's button is tapped, so the ranking opens at
		// once.
		FacebookLogin.loggedIn = true;
		FacebookLogin.hasPermission = true;
		device.run(1500);
		Screens.tap(device, Screens.<AnimatedSprite>field(GameManager.stage.menu, "_facebookButton"));
		RankScene rank = GameManager.stage.rank;
		assertTrue(Screens.<Scene2D>field(rank, "scene").isActive());
		return rank;
	}

	@Test
	public void playTakesADailyLifeAndStartsARace()
	{
		Device device = Device.launch();
		RankScene rank = open(device);
		// Read after opening, so the expected count is relative to whatever the launch left.
		int lives = PlayerData.dailyLife;

		Screens.tap(device, Screens.<AnimatedSprite>field(rank, "playButton"));

		assertEquals(lives - 1, PlayerData.dailyLife);
		assertTrue(device.runUntil(() -> GameManager.stage.game.scene3D.gameScene3D.isActive(), 10000));
		assertFalse(Screens.<Scene2D>field(rank, "scene").isActive());
	}

	@Test
	public void withNoDailyLifeLeftPlayOpensTheInviteDialog()
	{
		Device device = Device.launch();
		RankScene rank = open(device);
		// With zero lives, the check below shows that play does not push the count negative.
		PlayerData.dailyLife = 0;

		Screens.tap(device, Screens.<AnimatedSprite>field(rank, "playButton"));

		assertEquals(0, PlayerData.dailyLife);
		assertTrue(Screens.<AnimatedSprite>field(rank, "inviteDialog").isVisible());
		// An inactive 3D game scene means no race began.
		assertFalse(GameManager.stage.game.scene3D.gameScene3D.isActive());
	}
}
