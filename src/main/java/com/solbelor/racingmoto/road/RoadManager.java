/*
 * Drives the endless road by cycling three reusable segments and by moving roadNode ever further
 * ahead. While only one segment is active, update runs it until playerData.distance nears the end
 * of its range. It then shows the hole marker at the segment's head and preloads the next type
 * from segmentOrder. While both segments exist they update together until the camera passes the
 * current head; the old segment is then cleared and the preloaded one becomes current. Separately,
 * roadNode jumps forward by a growing gap each time the camera passes it, and the playerData flags
 * are set once as the camera comes within 20 units of it.
 */
package com.solbelor.racingmoto.road;

import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.scene.Scene3D;
import com.solbelor.glengine3d.scene.SceneManager;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.racingmoto.game.GameManager;
import com.solbelor.racingmoto.obstacle.DecorRing;

/**
 * Owns the road model, the backdrop, the hole marker and three reusable segments. It plays them in
 * segmentOrder, each covering 12000 units of GameManager.playerData.distance. The next segment is preloaded
 * while the current one finishes.
 */
public class RoadManager {
    /**
     * Static, so it holds the ring from the most recently constructed manager.
     */
    public static DecorRing decorRing;

    protected ModelObject backdropNode;
    private ModelObject holeMarker;
    private ModelObject roadNode;
    public static int trackLength = 0;
    /**
     * Static: it grows by one each time roadNode is passed, up to 10, and reset leaves it
     * unchanged.
     */
    private static int difficulty = 1;

    private RoadSegment currentSegment;
    private RoadSegment nextSegment;
    /**
     * Start of the distance range that the next preloaded segment will get; it advances 12000
     * units with each preload.
     */
    private int nextSegmentY;

    /**
     * Makes sure the playerData flags are set only once for each position of roadNode.
     */
    private boolean finishWarned = false;

    /**
     * Counts up from 0 to 24, then down from 49 to 26, and picks which road model is shown.
     */
    private int flashPhase = 0;

    private final int[] segmentOrder = {1, 2, 3};
    /**
     * Starts at 1 because reset already makes the barrier segment (type 1) current, so the first
     * preload is type 2.
     */
    private int segmentIndex = 1;

    private BarrierSegment barrierSegment = new BarrierSegment();
    private TrafficSegment trafficSegment = new TrafficSegment();
    private RoadsideSegment roadsideSegment = new RoadsideSegment();

    public RoadManager(Scene3D scene) {
        decorRing = new DecorRing();

        backdropNode = new ModelObject(GameManager.resources.beijingModel);

        holeMarker = new ModelObject(GameManager.resources.dongModel);

        roadNode = new ModelObject(GameManager.resources.station1Model);
        roadNode.setVisible(true);

        scene.addNode(roadNode);
        scene.addNode(backdropNode);
        scene.addNode(holeMarker);
        scene.addNode(decorRing.getContainer());

        reset();
    }

    // Toggles the road model between its normal and flashing look
    private void updateFlash() {
        // Trace: counting up from 0, the 24th call sets station1Model and jumps to 50. The second
        // branch lowers that to 49 in the same call. 23 more calls bring it to 26, which sets
        // station2Model and restarts at 0. The value 25 is never reached.
        if (flashPhase < 25) {
            flashPhase++;
            if (flashPhase == 24) {
                flashPhase = 50;
                roadNode.setModel(GameManager.resources.station1Model);
            }
        }
        if (flashPhase > 25) {
            flashPhase--;
            if (flashPhase == 26) {
                flashPhase = 0;
                roadNode.setModel(GameManager.resources.station2Model);
            }
        }
    }

    public void reset() {
        barrierSegment.reset();
        trafficSegment.reset();
        roadsideSegment.reset();

        decorRing.update();

        holeMarker.setEnabled(false);

        backdropNode.setEnabled(true);
        backdropNode.setPosition(0, 700, 92);

        roadNode.setPosition(0, 4000, 1.0f / 2);
        trackLength = 4000;

        // After reset the barrier segment is current for distance 0 to 12000, and the next range
        // starts at 12000.
        barrierSegment.setRange(0, 12000);
        barrierSegment.addTo(((Scene3D) SceneManager.getInstance().getScene(
                "gameScene3D")).getSceneGraph());

        currentSegment = barrierSegment;
        nextSegment = null;
        nextSegmentY = 12000;
        segmentIndex = 1;
        finishWarned = false;
    }

    public void spawnSegment(int type) {
        Scene3D scene = (Scene3D) SceneManager.getInstance().getScene("gameScene3D");
        // Swap: the finished segment's root is cleared, the hole is hidden and the preloaded
        // segment takes over; the type argument is ignored here.
        if (currentSegment != null && nextSegment != null) {
            // Segment swap-in case
            currentSegment.resetNodes();
            holeMarker.setEnabled(false);
            currentSegment = nextSegment;
            nextSegment = null;
        } else if (nextSegment == null) {
            // Segment pre-loading
            nextSegment = segmentFor(type);
            nextSegment.reset();
            // Pause previous segment
            currentSegment.pause();
            // Set up next segment
            nextSegment.addTo(scene.getSceneGraph());
            // The new segment's rear piece base is aligned with the hole marker's top, 10 units
            // lower when segmentIndex is 1.
            if (segmentIndex == 1) {
                nextSegment.setOffset(holeMarker.getTopY() - 10);
            } else {
                nextSegment.setOffset(holeMarker.getTopY());
            }
            // Example: the first preload gets the range 12000 to 24000 and leaves nextSegmentY at
            // 24000.
            nextSegment.setRange(nextSegmentY, nextSegmentY + 12000);
            // Increment Y pointer
            nextSegmentY += 12000;
        }
    }

    public RoadSegment segmentFor(int type) {
        RoadSegment segment = null;
        switch (type) {
            case 1:
                segment = barrierSegment;
                break;

            case 2:
                segment = trafficSegment;
                break;
            case 3:
                segment = roadsideSegment;
                break;
        }

        return segment;
    }

    public void showHole() {
        holeMarker.setEnabled(true);
        float x = -holeMarker.getWidth() / 2;
        // The hole is centred on x and sits at the top of the current segment's frontmost piece.
        holeMarker.setBasePosition(x, currentSegment.getHeadY(), 0);
    }

    public void update() {
        Scene3D scene = (Scene3D) SceneManager.getInstance().getScene("gameScene3D");
        Camera3D camera = scene.getCamera();
        if (nextSegment == null) {
            currentSegment.update();
            // 400 units before the range ends, the hole is shown; the isEnabled check keeps this
            // to once.
            if (GameManager.playerData.distance > currentSegment.getRange()
                    - 400) {
                if (!holeMarker.isEnabled()) {
                    showHole();
                    Logger.log("create hole");
                }
            }
            if (GameManager.playerData.distance > currentSegment.getRange()) {
                // Starting from index 1 the types come as 2, 3, 1, 2, ..., that is traffic,
                // roadside, barrier.
                spawnSegment(segmentOrder[segmentIndex]);
                segmentIndex = (segmentIndex + 1) % segmentOrder.length;
            }
        } else {
            currentSegment.update();
            nextSegment.update();
            // Once the camera passes the current segment's head, all of it is behind the camera
            // and the swap can happen.
            if (currentSegment.getHeadY() < camera.getPosition().y) {
                spawnSegment(-1);
            }
        }

        if (roadNode.getY() - camera.getPosition().y <= 20 && !finishWarned) {
            GameManager.playerData.isCrashed = false;
            GameManager.playerData.isBoosted = true;
            GameManager.playerData.totalPlayTime = 0;
            finishWarned = true;
        }

        if (roadNode.getY() < camera.getPosition().y - 20) {
            // Example: at difficulty 1 roadNode moves from 4000 to 9000; at difficulty 2 it moves
            // on to 15000. The gap stops growing at 14000 once difficulty reaches 10.
            trackLength += difficulty * 1000 + 4000;
            if (difficulty < 10) {
                difficulty += 1;
            }
            roadNode.setPosition(0, trackLength, 1.0f / 2);
            finishWarned = false;
        }

        updateFlash();

        // The backdrop stays 700 units ahead of the camera.
        backdropNode.setPosition(0, camera.getPosition().y + 700, 92);

    }
}
