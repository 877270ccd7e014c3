/*
 * Drives a whole race through Device, which lets the launched game run for a set time (run) or
 * until a condition holds within a limit (runUntil). The tests check the player's bike against
 * traffic, the side wall, a coin and the drift sound. Each test starts from the same setup: the
 * menu hidden, a race started on the second bike, the frozen start released, and the bike past its
 * launch and beyond y 20. Each test then lets frames run and reads lives, flags and positions from
 * the bike, the spawned car and GameManager.playerData.
 */
package com.solbelor.racingmoto.obstacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gaemlknktack.rakingmotk.R;
import com.solbelor.glengine3d.sound.SoundManager;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.game2.GameController;

import device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player's bike in a running race, on the physics and GL stand-ins: the race controller steps
 * the world and handles its contacts every frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotorbikeTest {
    private Device device;
    private GameController.Scene3D race;
    private Motorbike bike;

    @Before
    public void startRace() {
        device = Device.launch();
        GameManager.playerData.isFirstUser = false;
        // the second bike, which has two lives
        GameManager.playerProgress.setCarIndex(1);
        GameManager.stage.hideMenu();
        GameManager.stage.startRace();
        race = GameManager.stage.game.scene3D;
        // what the end of the countdown does
        race.unfreeze();
        bike = race.getCar();
        // Frames run until the launch ends and the bike is past y 20, so each test starts with the
        // bike already riding; setup fails if that takes longer than the 5000 limit.
        assertTrue(device.runUntil(() -> !bike.isLaunching() && bike.getY() > 20, 5000));
    }

    @Test
    public void runningIntoTrafficCostsALifeAndHandsTheBikeToPhysics() {
        int lives = bike.getLives();
        // Lane 2 is x 0 (see TrafficSpawnerTest), and the car is placed 12 ahead of the bike, so
        // the riding bike runs into it.
        TrafficCar traffic = race.trafficSpawner.spawn(2, bike.getY() + 12, 0, 0);
        assertTrue(device.runUntil(() -> bike.isFinished(), 5000));
        assertEquals(lives - 1, bike.getLives());
        // After the hit, the bike is no longer movable and the car is no longer idle. The bike
        // still gains y over the next 200, so it keeps moving once it is handed to physics.
        assertFalse(bike.movable);
        assertFalse(traffic.idle);

        float y = bike.getY();
        device.run(200);
        assertTrue(bike.getY() > y);
    }

    @Test
    public void aWallCrashCostsOneLifeAndTheRespawnedBikeRidesOn() {
        int lives = bike.getLives();
        // tilted hard, the bike runs into the side wall
        device.tilt(8, 0, 0);
        assertTrue(device.runUntil(() -> bike.isFinished(), 5000));
        // The respawn comes after the crash, so this wait has the larger limit; it ends when the
        // bike is movable and its new launch is over.
        assertTrue(device.runUntil(() -> bike.movable && !bike.isLaunching(), 10000));
        device.tilt(0, 0, 0);

        float y = bike.getY();
        device.run(500);
        assertEquals(lives - 1, bike.getLives());
        assertFalse(bike.isFinished());
        // More than 20 of forward travel in 500 shows that the respawned bike rides on rather than
        // staying at the crash point.
        assertTrue(bike.getY() > y + 20);
    }

    @Test
    public void aCoinAheadOfTheBikeIsCollectedAndRecycled() {
        // The coin total is kept in playerData.lives; collecting the coin must raise it by at
        // least 20.
        int coins = GameManager.playerData.lives;
        // a coin beyond the one body the pool holds, like the spawner's second to fourth
        Coin coin = new Coin();
        race.gameScene3D.addNode(coin);
        // The coin is placed 40 ahead on the bike's x, so the riding bike reaches it. Becoming
        // invisible marks it as collected and returned.
        coin.launch(bike.getX(), bike.getY() + 40);
        assertTrue(device.runUntil(() -> !coin.isVisible(), 4000));
        assertTrue(GameManager.playerData.lives >= coins + 20);
    }

    @Test
    public void releasingTheRideStopsItsSoundButNotTheEngine() {
        // Both sounds are created on the test's activity and the run music is started, so the
        // checks after stopDrift can tell which sound stopping the drift affects: the warning
        // sound must be in state 2 while the run music still plays.
        GameManager.resources.runMusic = SoundManager.getInstance().createMusic(device.activity, R.raw.run);
        GameManager.resources.warningSound = SoundManager.getInstance().createMusic(device.activity, R.raw.waring);
        GameManager.resources.runMusic.play();
        bike.startDrift();
        device.run(300);
        bike.stopDrift();
        assertEquals(2, GameManager.resources.warningSound.getState());
        assertTrue(GameManager.resources.runMusic.isPlaying());
    }
}
