/*
 * Builds a road segment of 8 ground pieces built from ground2Model, with a chain of 20 widened
 * lane markers, two rows of car models with a child each, and a row of guard rails. As in the
 * other segments, reset lays out the ground through RoadSegment and then the lanes, cars and
 * rails, and update recycles the ground first. Lane markers form a ring like the ground pieces,
 * tracked by nextLanePiece. Cars jump forward by a partly random amount, and rails by a fixed
 * eight lengths.
 */
package com.solbelor.racingmoto.road;

import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.glengine3d.util.RandomUtil;
import com.solbelor.racingmoto.game.GameManager;

public class TrafficSegment extends RoadSegment {
  private ModelObject[] laneMarkers;
  private ModelObject[] guardRails;
  private ModelObject[] cars;

  /**
   * Index of the rearmost lane marker; the frontmost is the one before it in the ring.
   */
  private int nextLanePiece;

  public TrafficSegment() {
    super(8, GameManager.resources.ground2Model);

    laneMarkers = new ModelObject[20];
    guardRails = new ModelObject[8];

    for (int i = 0; i < laneMarkers.length; i++) {
      laneMarkers[i] = new ModelObject(GameManager.resources.shelfBottomModel);
      root.addChild(laneMarkers[i]);
      // Each lane marker is stretched to 1.22 times its width on x only.
      laneMarkers[i].setScale(1.22f, 1, 1);
    }

    cars = new ModelObject[20];
    for (int i = 0; i < cars.length; i++) {
      cars[i] = new ModelObject(GameManager.resources.tree2Model);
      cars[i].setAlphaTest(true);
      ModelObject carpart = new ModelObject(GameManager.resources.shadowTree2Model);
      carpart.setVisible(true);
      cars[i].addChild(carpart);
      carpart.setOffset(0, 0, 1 * 0.1F);
      root.addChild(cars[i]);
    }

    for (int i = 0; i < guardRails.length; i++) {
      guardRails[i] = new ModelObject(GameManager.resources.seaModel);
      root.addChild(guardRails[i]);
      guardRails[i].setEnabled(true);
    }

    reset();
  }

  private void resetLanes() {
    nextLanePiece = 0;
    for (int i = 0; i < laneMarkers.length; i++) {
      // Markers are placed end to end from y 0, and nextLanePiece is reset to match.
      laneMarkers[i].setPosition(0, laneMarkers[0].getLength() * i, 0);
    }
  }

  private void layoutCars() {
    for (int i = 0; i < 10; i++) {
      // Left cars at x -27 and right cars at x 30, 50 units apart, so each side spans 500.
      cars[i].setPosition(-13 * 2 - 1, i * 25 * 2, 0);
    }
    for (int i = 10; i < 20; i++) {
      cars[i].setPosition(15 * 2, (i - 10) * 25 * 2, 0);
    }
  }

  private void layoutGuardRails() {
    for (int rail = 0; rail < 8; rail++) {
      guardRails[rail].setPosition(0, guardRails[0].getLength() * rail
          - 0.01f, -0.9f);
    }
  }

  @Override
  public void reset() {
    super.reset();

    resetLanes();
    layoutCars();
    layoutGuardRails();

  }

  @Override
  public void update() {
    super.update();

    if (paused) {
      return;
    }

    Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
    if (GameManager.playerData.distance < rangeMax - 500) {
      // recycle lane pieces
      if (laneMarkers[nextLanePiece].getTopY() < camera.getPosition().y) {
        float newY = laneMarkers[(nextLanePiece + laneMarkers.length - 1)
            % laneMarkers.length].getTopY();
        laneMarkers[nextLanePiece].setPosition(0, newY, 0);
        nextLanePiece = (nextLanePiece + 1) % laneMarkers.length;
      }

      for (int i = 0; i < 10; i++) {
        // Recycle cars
        if (cars[i].getBaseY() < camera.getPosition().y - 10 * 2) {
          // Example: a left car at y 0 moves to 800 plus RandomUtil.randomInt(0, 100), which
          // varies the spacing between cars.
          cars[i].setPosition(
              -13 * 2 - 1,
              cars[i].getY() + 20 * 40
                  + RandomUtil.randomInt(0, 50 * 2), 0);
        }
      }

      for (int i = 10; i < 20; i++) {
        // Recycle cars
        if (cars[i].getBaseY() < camera.getPosition().y - 10 * 2) {
          cars[i].setPosition(
              15 * 2,
              cars[i].getY() + 20 * 40
                  + RandomUtil.randomInt(0, 50 * 2), 0);
        }
      }
    }

    // Recycle guardrail
    for (int rail = 0; rail < 8; rail++) {
      if (guardRails[rail].getTopY() < camera.getPosition().y) {
        // Jumping 8 rail lengths puts this rail just ahead of the frontmost one, overlapping it by
        // 0.02.
        guardRails[rail].setPosition(0, guardRails[rail].getY()
            + 8 * guardRails[0].getLength() - 0.02f, -0.9f);
      }
    }
  }
}
