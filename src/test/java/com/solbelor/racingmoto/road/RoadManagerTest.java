/*
 * Moves the camera along the road in steps of 5 and checks what road.update does. Road pieces stay
 * ahead of the camera. Between y 3970 and 3985, a crashed run is revived with a boost and its play
 * time cleared. Past 4030, the track length grows beyond 4000. The second test shows that a reset
 * before that growth still lets the next run's checkpoint revive the player. Each test first
 * launches the game and starts a race.
 */
package com.solbelor.racingmoto.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.racingmoto.game.GameManager;

import device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The race's road, updated as the race controller updates it each frame, with the camera moved by
 * the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoadManagerTest {

    @Before
    public void startRace() {
        Device device = Device.launch();
        GameManager.playerData.isFirstUser = false;
        GameManager.stage.hideMenu();
        GameManager.stage.startRace();
    }

    @Test
    public void theRoadKeepsItsPiecesAheadOfTheCameraAndPassesTheCheckpoint() {
        RoadManager road = GameManager.stage.game.scene3D.roadRenderer;
        Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
        road.reset();
        // Taken right after reset; by the end of the ride its head must lie past 3970, so the road
        // keeps being laid ahead of the camera.
        RoadSegment segment = road.segmentFor(1);
        // out of fuel before the checkpoint
        GameManager.playerData.isCrashed = true;
        // The crash flag and the 50000 of play time are both set here so that reaching the
        // checkpoint can be seen clearing them.
        GameManager.playerData.totalPlayTime = 50000;

        for (int y = 0; y <= 3970; y += 5) {
            camera.setPosition(0, y, camera.getPosition().z);
            road.update();
        }
        assertTrue(segment.getHeadY() > 3970);
        assertTrue(GameManager.playerData.isCrashed);

        camera.setPosition(0, 3985, camera.getPosition().z);
        road.update();
        assertFalse(GameManager.playerData.isCrashed);
        assertTrue(GameManager.playerData.isBoosted);
        assertEquals(0, GameManager.playerData.totalPlayTime);

        // At 3985 the length is still 4000; passing 4030 must extend it.
        assertEquals(4000, RoadManager.trackLength);
        camera.setPosition(0, 4030, camera.getPosition().z);
        road.update();
        assertTrue(RoadManager.trackLength > 4000);
    }

    @Test
    public void aRunResetBeforeThePassStillReachesTheNextRunsCheckpoint() {
        RoadManager road = GameManager.stage.game.scene3D.roadRenderer;
        Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
        road.reset();
        // The first run reaches the checkpoint at 3985 but stops short of 4030, where the track
        // would grow.
        camera.setPosition(0, 3985, camera.getPosition().z);
        road.update();

        // the next run starts before the camera is 20 past the checkpoint
        road.reset();
        camera.setPosition(0, 0, camera.getPosition().z);
        road.update();
        GameManager.playerData.isCrashed = true;
        camera.setPosition(0, 3985, camera.getPosition().z);
        // After a fresh reset at 0, jumping straight to 3985 must clear the crash again.
        road.update();
        assertFalse(GameManager.playerData.isCrashed);
    }
}
