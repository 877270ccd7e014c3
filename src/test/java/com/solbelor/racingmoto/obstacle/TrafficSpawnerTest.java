/*
 * Checks three things about traffic: spawned cars stand in fixed lanes at the given y; one update
 * after the camera passes them detaches them and adds them to the player's counts; and lane
 * changes and car masses behave as the race expects. Each test launches the game, starts a race
 * and resets the spawner. Cars are then placed relative to the camera's y, and the test moves the
 * camera itself instead of riding.
 */
package com.solbelor.racingmoto.obstacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.racingmoto.game.GameManager;

import device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The race's traffic, updated as the race controller updates it each frame, with the camera moved
 * by the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficSpawnerTest {
    private TrafficSpawner traffic;
    private Camera3D camera;

    @Before
    public void startRace() {
        Device device = Device.launch();
        GameManager.playerData.isFirstUser = false;
        GameManager.stage.hideMenu();
        GameManager.stage.startRace();
        traffic = GameManager.stage.game.scene3D.trafficSpawner;
        camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
        traffic.reset();
    }

    @Test
    public void trafficTakesTheThreeLanesAndCountsTheCarsLeftBehind() {
        float y = camera.getPosition().y;
        TrafficCar[] cars = { traffic.spawn(1, y + 600, 0, 0), traffic.spawn(2, y + 600, 0, 0),
                traffic.spawn(3, y + 600, 0, 0) };
        // Lanes 1, 2 and 3 sit at x -14, 0 and 14, compared exactly (delta 0).
        float[] lanes = { -14, 0, 14 };
        for (int i = 0; i < 3; i++) {
            assertEquals(lanes[i], cars[i].getX(), 0);
            assertEquals(y + 600, cars[i].getY(), 0);
            assertNotNull(cars[i].getParent());
        }

        int passed = GameManager.playerData.coinCount;
        int total = GameManager.playerData.wholePassCarCount;
        // With the camera still 600 behind the cars, an update passes none of them, so coinCount
        // must not change.
        traffic.update();
        assertEquals(passed, GameManager.playerData.coinCount);
        // The camera moves to 20 beyond the cars, so the next update must detach all three and add
        // 3 to both coinCount and wholePassCarCount.
        camera.setPosition(camera.getPosition().x, y + 620, camera.getPosition().z);
        traffic.update();
        for (TrafficCar car : cars) {
            assertNull(car.getParent());
        }
        assertEquals(passed + 3, GameManager.playerData.coinCount);
        assertEquals(total + 3, GameManager.playerData.wholePassCarCount);
    }

    @Test
    public void aLaneChangeEndsOnTheLaneAndEveryCarWeighsTheSame() {
        float y = camera.getPosition().y;
        // seven cars of six models, so at least two share a model
        TrafficCar[] cars = new TrafficCar[7];
        for (int i = 0; i < 7; i++) {
            // Every car must weigh exactly 3000, whichever model it got.
            cars[i] = traffic.spawn(1, y + 600 + 40 * i, 0, 1);
            assertEquals(3000f, cars[i].physicsObject.mass, 0);
        }

        cars[0].tryTurnLeft();
        // The timer is fixed at 20 before stepping, so the 150 updates advance by the same amount
        // each time. From lane 1 at x -14, the left turn must end exactly at x 0, with no
        // overshoot (delta 0).
        GameTimer.setTimeMillis(20);
        for (int i = 0; i < 150; i++) {
            cars[0].update();
        }
        assertEquals(0, cars[0].getX(), 0);
    }
}
