package com.solbelor.racingmoto.game2;

import static org.junit.Assert.assertEquals;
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
public class AchievementSceneTest
{
	@Test
	public void claimingARewardAddsItsCoins()
	{
		Device device = Device.launch();
		String key = GameManager.settings.achievementKeys[0];
		GameManager.assets.addProgress(key, GameManager.settings.achievementTargets[0]);
		long coins = GameManager.background.getCoins();
		device.run(1500);
		Screens.tap(device, Screens.<AnimatedSprite>field(GameManager.stage.menu, "_achievementButton"));
		AchievementScene scene = GameManager.stage.achievement;
		assertTrue(scene.scene.isActive());
		AnimatedSprite[] items = Screens.field(scene, "items");

		Screens.tap(device, (AnimatedSprite) items[0].getChild(3));
		device.run(800);

		assertEquals(coins + GameManager.settings.achievementRewards[0], GameManager.background.getCoins());
		assertTrue(GameManager.assets.getAchievement(key).isRewardGot());
	}
}
