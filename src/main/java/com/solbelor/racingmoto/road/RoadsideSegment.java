/*
 * Builds a road segment of 8 ground pieces built from ground3Model, with two rows of side objects
 * at alpha 0.7 and a row of markers. Like the other segments, the constructor adds everything to
 * the inherited root and calls reset, which lays out the ground through RoadSegment and then the
 * side objects and markers. Each update lets RoadSegment recycle the ground, then jumps passed
 * side objects and markers forward.
 */
package com.solbelor.racingmoto.road;

import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.racingmoto.game.GameManager;

public class RoadsideSegment extends RoadSegment {
  private ModelObject[] sideObjects;
  private ModelObject[] markers;

  public RoadsideSegment() {
    super(8, GameManager.resources.ground3Model);
    sideObjects = new ModelObject[20];
    markers = new ModelObject[8];

    for (int i = 0; i < sideObjects.length; i++) {
      sideObjects[i] = new ModelObject(GameManager.resources.tree3Model);
      sideObjects[i].setVisible(true);
      root.addChild(sideObjects[i]);
      sideObjects[i].setAlpha(0.7f);
      sideObjects[i].setEnabled(true);
    }
    for (int i = 0; i < markers.length; i++) {
      markers[i] = new ModelObject(GameManager.resources.witheredGrassModel);
      root.addChild(markers[i]);
      markers[i].setEnabled(true);
    }

    reset();
  }

  @Override
  public void reset() {
    super.reset();

    layoutSides();
    layoutMarkers();
  }

  @Override
  public void update() {
    super.update();

    // Checked again after super.update so that a paused segment leaves its own nodes in place.
    if (paused) {
      return;
    }

    Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
    // Side objects stop reappearing once the player is within 500 units of rangeMax.
    if (GameManager.playerData.distance < rangeMax - 500) {
      for (int j = 0; j < 20; j++) {
        // Recycle roadside objects
        if (sideObjects[j].getY() < camera.getPosition().y - 10) {
          // Each side has 10 objects 90 apart, so adding 900 keeps the spacing; x is kept, so the
          // object stays on its side.
          sideObjects[j].setPosition(sideObjects[j].getX(),
              900 + sideObjects[j].getY(), -0.1f);
        }
      }
    }

    // Recycle road edge markers
    for (int i = 0; i < 8; i++) {
      if (markers[i].getTopY() < camera.getPosition().y) {
        // Jumping 8 marker lengths puts this marker just ahead of the frontmost one, overlapping
        // it by 0.02.
        markers[i].setPosition(0, markers[i].getY()
            + 8 * markers[0].getLength() - 0.02f, -0.1f);
      }
    }
  }

  protected void layoutSides() {
    for (int i = 0; i < 10; i++) {
      // Left row at x -25 and right row at x 25, with 90 units between neighbours.
      sideObjects[i].setPosition(-12 * 2 - 1, i * 45 * 2, 0);
    }
    for (int i = 10; i < 20; i++) {
      sideObjects[i].setPosition(12 * 2 + 1, (i - 10) * 45 * 2, 0);
    }

  }

  protected void layoutMarkers() {
    for (int i = 0; i < 8; i++) {
      markers[i].setPosition(0, markers[0].getLength() * i, -0.1f);
    }
  }

}
