/*
 * Completes the last achievement's target through achievementManager and opens the achievement
 * screen from the menu. It then flings the list to its end and taps the last card's reward button.
 * Finally it checks that the coins grew by exactly that achievement's reward and that the reward
 * is marked as taken.
 */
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
	public void theLastCardScrollsIntoViewAndItsRewardAddsItsCoins()
	{
		Device device = Device.launch();
		int last = GameManager.playerData.achievementKeys.length - 1;
		String key = GameManager.playerData.achievementKeys[last];
		GameManager.achievementManager.addProgress(key, GameManager.playerData.achievementTargets[last]);
		// Read after the progress is added, so only the reward tap can change the balance that is
		// checked at the end.
		long coins = GameManager.playerProgress.getCoins();
		device.run(1500);
		Screens.tap(device, Screens.<AnimatedSprite>field(GameManager.stage.menu, "_achievementButton"));
		AchievementScene scene = GameManager.stage.achievement;
		assertTrue(scene.scene.isActive());
		AnimatedSprite[] items = Screens.field(scene, "items");

		// A drag up from a card flings the list to its end.
		device.drag(240, Device.HEIGHT - items[3].getY(), 240, 100);
		device.run(1500);
		// After 1.5 s the fling has settled, and the tap goes to the last card's fourth child.
		Screens.tap(device, (AnimatedSprite) items[last].getChild(3));
		device.run(800);

		assertEquals(coins + GameManager.playerData.achievementRewards[last], GameManager.playerProgress.getCoins());
		assertTrue(GameManager.achievementManager.getAchievement(key).isRewardGot());
	}
}
