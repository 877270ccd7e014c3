/*
 * Builds a road segment whose 8 ground pieces are flanked by two rows of barrier models, each with
 * a cap child, plus a row of posts, and keeps all three sets moving ahead of the camera. The
 * constructor creates every node under the inherited root and then calls reset, which lays out the
 * ground through RoadSegment and then places the barriers and posts. Each update first lets
 * RoadSegment recycle the ground, then jumps any barrier or post the camera has passed a fixed
 * distance forward.
 */
package com.solbelor.racingmoto.road;

import com.solbelor.glengine3d.camera.Camera3D;
import com.solbelor.glengine3d.d.k.a.animation.ModelObject;
import com.solbelor.racingmoto.game.GameManager;

public class BarrierSegment extends RoadSegment {
  private ModelObject[] barriers;

  private ModelObject[] posts;

  public BarrierSegment() {
    // Eight ground pieces built from ground1Model.
    super(8, GameManager.resources.ground1Model);
    barriers = new ModelObject[20];
    posts = new ModelObject[8];
    for (int i = 0; i < barriers.length; i++) {
      barriers[i] = new ModelObject(GameManager.resources.tree1Model);
      barriers[i].setAlphaTest(true);
      root.addChild(barriers[i]);
      barriers[i].setEnabled(true);

      ModelObject cap = new ModelObject(GameManager.resources.shadowTree1Model);
      barriers[i].addChild(cap);
      cap.setVisible(true);
      // The cap is the barrier's only child, which update relies on when it reaches it through
      // getChild(0).
      cap.setOffset(0, 0, 5 * 0.1F);
    }
    for (int i = 0; i < posts.length; i++) {
      posts[i] = new ModelObject(GameManager.resources.roadGrassModel);
      root.addChild(posts[i]);
      posts[i].setEnabled(true);
    }

    reset();
  }

  @Override
  public void reset() {
    super.reset();

    layoutSides();
    layoutPosts();
  }

  @Override
  public void update() {
    super.update();
    // super.update has already returned early when paused, but this method must check again, or a
    // paused segment would keep recycling its own nodes.
    if (paused) {
      return;
    }

    Camera3D camera = GameManager.stage.game.scene3D.gameScene3D.getCamera();
    // Barriers stop reappearing once the player is within 500 units of rangeMax, so the sides stay
    // empty near the end of the segment.
    if (GameManager.playerData.distance < rangeMax - 500) {

      for (int i = 0; i < 10; i++) {
        if (barriers[i].getY() < camera.getPosition().y - 10) {
          barriers[i]
              .setModel(GameManager.resources.tree1Model);
          ((ModelObject) barriers[i].getChild(0))
              .setModel(GameManager.resources.shadowTree1Model);
          // Adding 800 keeps the 80-unit spacing of a side's 10 barriers: a barrier at y 0 moves
          // to 800, just past the one laid out at 720.
          barriers[i].setPosition(-12 * 2 - 1, barriers[i]
              .getY() + 40 * 20, 0);
        }
      }
      for (int i = 10; i < 20; i++) {
        if (barriers[i].getY() < camera.getPosition().y - 10) {
          barriers[i]
              .setModel(GameManager.resources.tree1Model);
          ((ModelObject) barriers[i].getChild(0))
              .setModel(GameManager.resources.shadowTree1Model);
          barriers[i].setPosition(12 * 2 + 1, barriers[i].getY() + 40 * 20, 0);
        }
      }
    }

    for (int nextPole = 0; nextPole < 8; nextPole++) {
      if (posts[nextPole].getTopY() < camera.getPosition().y) {
        // Eight posts, each one post length long, so a jump of 8 lengths puts this post just ahead
        // of the frontmost one, overlapping it by 0.02.
        posts[nextPole].setPosition(0, posts[nextPole].getY()
            + 8 * posts[0].getLength() - 0.02f, -0.9f);
      }
    }
  }

  protected void layoutSides() {
    for (int i = 0; i < 10; i++) {
      // Left row at x -25 and right row at x 25, with 80 units between neighbours.
      barriers[i].setPosition(-12 * 2 - 1, i * 40 * 2, 0);
    }
    for (int i = 10; i < 20; i++) {
      barriers[i].setPosition(12 * 2 + 1, (i - 10) * 40 * 2, 0);
    }
  }

  protected void layoutPosts() {
    for (int pole = 0; pole < 8; pole++) {
      posts[pole].setBasePosition(
          -posts[0].getWidth() / 2, posts[0].getLength()
              * pole, -0.9f);
    }
  }
}
