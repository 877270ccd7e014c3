/*
 * Base for road segments. It keeps a ring of equal ground pieces under its own scene-graph root,
 * plus a backdrop and an indicator that follow the camera. Subclasses pass the piece count and
 * model, add their own nodes to root, and call super.reset and super.update before doing their own
 * work. RoadManager places a segment with addTo and setOffset, gives it a distance window with
 * setRange, and freezes it with pause until the next reset.
 */
package com.solbelor.racingmoto.road;

import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.ui.SceneGraph;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.racingmoto.game.GameManager;

public abstract class RoadSegment {

    /**
     * Only rangeMax is read, through getRange and the subclasses' 500-unit cutoff.
     */
    protected float rangeMin, rangeMax;
    protected boolean paused;
    protected float pieceSpacing;
    /**
     * Index of the rearmost piece; the frontmost piece is the one before it in the ring.
     */
    protected int currentIndex;

    protected SceneGraph root = new SceneGraph();
    protected ModelObject backdrop;
    protected ModelObject pieces[];
    protected ModelObject indicator;

    protected RoadSegment(int count, Model model) {
        backdrop = new ModelObject(GameManager.resources.beijingModel);

        pieces = new ModelObject[count];
        indicator = new ModelObject(GameManager.resources.station1Model);
        indicator.setVisible(true);

        for (int i = 0; i < count; i++) {
            pieces[i] = new ModelObject(model);

            root.addChild(pieces[i]);
        }
        // Assumes count is at least 1.
        pieceSpacing = pieces[0].getLength();
        currentIndex = 0;
    }

    public void reset() {
        resetNodes();

        currentIndex = 0;
        for (int i = 0; i < pieces.length; i++) {
            // Lays the pieces end to end from y 0, with the rear piece at index 0.
            pieces[i].setPosition(0, pieces[0].getLength() * i, 0);
        }

        backdrop.setEnabled(true);
        backdrop.setPosition(0, 700, 92);

        indicator.setEnabled(true);
        indicator.setPosition(0, 50.0f, 10);

        paused = false;
    }

    public void addTo(SceneGraph graph) {
        graph.addChild(root);
    }

    public void setOffset(float y) {
        // The shift is computed from the rear piece's current base, so that base ends up at y.
        root.translate(0, y - getBaseOffset(), 0);
    }

    public void setRange(float min, float max) {
        rangeMin = min;
        rangeMax = max;
    }

    public void resetNodes() {
        root.clear();
    }

    public float getHeadY() {
        // Example: with 8 pieces and currentIndex 0, this reads piece 7.
        return pieces[(currentIndex + pieces.length - 1) % pieces.length]
                .getTopY();
    }

    public float getBaseOffset() {
        return pieces[currentIndex].getBaseY();
    }

    public void pause() {
        paused = true;
    }

    public float getRange() {
        return rangeMax;
    }

    public void update() {
        if (paused) {
            return;
        }
        Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
        // The rear piece is recycled once its top is more than 10 units behind the camera, and at
        // most one piece moves per update.
        if (pieces[currentIndex].getTopY() < camera.getPosition().y - 10) {
            // move the piece left behind the camera to the front
            float newY = pieces[(currentIndex + pieces.length - 1)
                    % pieces.length].getTopY() - 0.1f;
            pieces[currentIndex].setBasePosition(
                    -pieces[currentIndex].getWidth() / 2, newY, 0);
            currentIndex = (currentIndex + 1) % pieces.length;
        }

        indicator.setPosition(0, 50.0f + camera.getPosition().y, 12);

        backdrop.setPosition(0, camera.getPosition().y + 700, 92);
    }

}
