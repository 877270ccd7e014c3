package com.solbelor.racingmoto.obstacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.framework.GLGameActivity;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.racingmoto.RacingMotoActivity;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game2.GameController;

import device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player's bike in a running race, on the physics and GL stand-ins: the race controller steps
 * the world and handles its contacts every frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotorbikeTest {
    private ActivityController<RacingMotoActivity> controller;
    private Device device;
    private GameController.Scene3D race;
    private Motorbike bike;

    @Before
    public void startRace() {
        // a fresh process: no scenes left from a game started earlier in this JVM
        SceneManager.release();
        Device.addAccelerometer(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(RacingMotoActivity.class).setup();
        device = new Device(controller.get());
        assertTrue(device.runUntil(() -> ((GLGameActivity) controller.get()).started, 60000));
        GameManager.settings.isFirstUser = false;
        // the second bike, which has two lives
        GameManager.background.setCarIndex(1);
        GameManager.stage.hideMenu();
        GameManager.stage.startRace();
        race = GameManager.stage.carSelect.scene3D;
        // what the end of the countdown does
        race.unfreeze();
        bike = race.getCar();
        assertTrue(device.runUntil(() -> !bike.isLaunching() && bike.getY() > 20, 5000));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void runningIntoTrafficCostsALifeAndHandsTheBikeToPhysics() {
        int lives = bike.getLives();
        PhysicsMoto traffic = race.effectManager.spawn(2, bike.getY() + 12, 0, 0);
        assertTrue(device.runUntil(() -> bike.isFinished(), 5000));
        assertEquals(lives - 1, bike.getLives());
        assertFalse(bike.movable);
        assertFalse(traffic.idle);

        float y = bike.getY();
        device.run(200);
        assertTrue(bike.getY() > y);
    }

    @Test
    public void aCoinAheadOfTheBikeIsCollectedAndRecycled() {
        int coins = GameManager.settings.lives;
        // a coin beyond the one body the pool holds, like the spawner's second to fourth
        Obstacle coin = new Obstacle();
        race.gameScene3D.addNode(coin);
        coin.launch(bike.getX(), bike.getY() + 40);
        assertTrue(device.runUntil(() -> !coin.isVisible(), 4000));
        assertTrue(GameManager.settings.lives >= coins + 20);
    }
}
