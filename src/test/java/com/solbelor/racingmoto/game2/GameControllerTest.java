/*
 * Plays races on a launched device through taps, the back key, holds and tilts. It checks the
 * pause menu, the revive-to-results-to-replay flow, the pause settings toggle, lifetime distance
 * counting and the boost. ridingRace and pausedRace start a race from the menu.
 * startAfterTheTaskPanel waits for the objective panel to stop animating, checks that the 3D scene
 * is paused, and taps the panel until the race unpauses. Taps at design coordinates go through
 * Screens, which flips y from a bottom-left origin.
 */
package com.solbelor.racingmoto.game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.d.k.a.animation.AnimatedSprite;
import com.solbelor.glengine3d.d.k.a.text.LayoutText;
import com.solbelor.glengine3d.ui.UiNode;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.obstacle.Motorbike;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import device.Device;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameControllerTest
{
	@Test
	public void backOpensThePauseMenuWhereResumeContinuesAndMainMenuReturns()
	{
		Device device = Device.launch();
		PauseMenu pause = pausedRace(device);
		assertTrue(pause.scene.isActive());

		// One second lets the pause menu finish appearing before it is tapped.
		device.run(1000);
		// 240, 427 is the design centre of the 480x854 screen, where the test expects Resume.
		Screens.tap(device, 240, 427);
		assertFalse(pause.scene.isActive());
		assertTrue(GameManager.stage.game.scene2D.gameScene2D.isActive());

		device.back();
		device.run(1000);
		// 110 below the centre is where the test expects the main-menu button.
		Screens.tap(device, 240, 427 - 110);
		assertFalse(pause.scene.isActive());
		assertFalse(GameManager.stage.game.scene3D.gameScene3D.isActive());
		assertTrue(GameManager.stage.menu.menuScene.isActive());
	}

	@Test
	public void cancellingTheReviveShowsTheResultsWhoseReplayRidesTheSameBikeAgain()
	{
		Device device = Device.launch();
		GameController race = ridingRace(device);

		device.run(500);
		GameManager.playerData.totalPlayTime = 60000;
		AnimatedSprite reviveWindow = Screens.field(race.scene2D, "reviveWindow");
		assertTrue(device.runUntil(reviveWindow::isVisible, 20000));

		Screens.tap(device, Screens.<AnimatedSprite>field(race.scene2D, "reviveCancelButton"));

		GameOverScreen results = GameManager.stage.gameOver;
		assertNotNull(results.container.getParent());
		int score = (int) GameManager.playerData.score;
		assertTrue(score > 0);
		// The results text must show the score truncated by the int cast, for example 1234.7 shows
		// as "1234".
		assertEquals(String.valueOf(score),
				Screens.field(Screens.<LayoutText>field(results, "scoreText"), "text"));

		Screens.tap(device, Screens.<UiNode>field(results, "replayButton"));
		startAfterTheTaskPanel(device, race);
		Motorbike bike = race.scene3D.getCar();
		// Once the bike has moved past y 20 it is riding. A 300 ms tilt of 5 on x must then carry
		// it below x −1, showing that the replayed race takes steering input.
		assertTrue(device.runUntil(() -> bike.getY() > 20, 5000));
		device.tilt(5, 0, 0);
		device.run(300);
		assertTrue(bike.getX() < -1);
	}

	@Test
	public void settingsTappedAgainWhileTheOptionsCloseOpensThemForGood()
	{
		Device device = Device.launch();
		PauseMenu pause = pausedRace(device);
		AnimatedSprite voice = Screens.field(pause, "voiceButton");
		AnimatedSprite setting = Screens.field(pause, "settingButton");
		device.run(1000);
		Screens.tap(device, setting);
		// A null action on the voice button means the options' opening animation has ended, so the
		// next taps start from fully open options.
		assertTrue(device.runUntil(() -> voice.getAction() == null, 5000));

		// The first tap starts closing the options and the second lands before the close ends; the
		// options must end up open and both buttons visible.
		Screens.tap(device, setting);
		Screens.tap(device, setting);

		assertTrue(device.runUntil(() -> voice.getAction() == null, 5000));
		device.run(100);
		assertTrue(voice.isVisible());
		assertTrue(Screens.<AnimatedSprite>field(pause, "musicButton").isVisible());
	}

	@Test
	public void theLifetimeDistanceGrowsByTheDistanceRiddenInAnyGear()
	{
		Device device = Device.launch();
		ridingRace(device);
		float distance = GameManager.playerData.distance;
		float whole = GameManager.playerData.wholeDistance;

		// A 3.5 s hold lets the bike climb above first gear, so the distance check covers the
		// higher gears.
		device.hold(240, 600, 3500);

		assertTrue(GameManager.playerData.gear > 1);
		// The lifetime delta must match the race delta within 1.
		assertEquals(GameManager.playerData.distance - distance, GameManager.playerData.wholeDistance - whole, 1f);
	}

	/** A race from the menu for a player who has seen the help, riding once the countdown ends. */
	private static GameController ridingRace(Device device)
	{
		GameManager.playerData.isFirstUser = false;
		GameManager.stage.hideMenu();
		GameManager.stage.startRace();
		GameController race = GameManager.stage.game;
		startAfterTheTaskPanel(device, race);
		return race;
	}

	/** A race from the menu, paused with the back key once it runs. */
	private static PauseMenu pausedRace(Device device)
	{
		GameManager.stage.hideMenu();
		GameManager.stage.startRace();
		device.run(300);
		// Back is pressed after 300 ms, once the race is running, and the menu it opens is the one
		// the stage then holds.
		device.back();
		return GameManager.stage.pauseMenu;
	}

	/** The task panel comes first; a tap on it, once it has faded in, starts the countdown. */
	private static void startAfterTheTaskPanel(Device device, GameController race)
	{
		AnimatedSprite taskPanel = Screens.field(GameManager.objectivePanel, "background");
		// A null action marks the end of the panel's fade-in, and the 3D scene must still be
		// paused at that point.
		assertTrue(device.runUntil(() -> taskPanel.getAction() == null, 10000));
		assertTrue(race.scene3D.paused);
		Screens.tap(device, taskPanel);
		assertTrue(device.runUntil(() -> !race.scene3D.paused, 10000));
	}

	@Test
	public void theBoostSpendsAPoliceToolAndNoCoins()
	{
		Device device = Device.launch();
		// Adds 1 minus the current count, so any count becomes exactly 1; a count of 3 gives
		// addPoliceTools(-2).
		GameManager.playerProgress.addPoliceTools(1 - GameManager.playerProgress.getPoliceTools());
		long coins = GameManager.playerProgress.getCoins();
		GameManager.stage.hideMenu();
		GameManager.stage.startRace();
		device.run(300);

		Screens.tap(device, Screens.<UiNode>field(GameManager.stage.game.scene2D, "boostButton"));

		assertEquals(0, GameManager.playerProgress.getPoliceTools());
		assertEquals(coins, GameManager.playerProgress.getCoins());
		// The police light being on confirms that the boost ran.
		assertTrue(GameManager.stage.game.scene3D.getCar().isPoliceLightOn());
	}
}
