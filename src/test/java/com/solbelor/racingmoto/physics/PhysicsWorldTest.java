/*
 * Exercises the physics world on its own. It has the ground plane and side walls at x 20 and -20
 * as the race sets them up, plus boxes of mass 1000 that are dropped, thrown or pushed. A
 * collision callback records every reported pair in contacts, and pairs() counts those for two
 * given bodies in either order. Poses are read from each body's motion state after stepping, so
 * they give the pose after the last simulated step.
 */
package com.solbelor.racingmoto.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.bullet.utils.Transform;

import org.gs.bullet.util.Vector3;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The race's physics as GameController sets it up: a world, the ground, the side walls, boxes.
 * All tests that load the native library stay in this class, in the sandbox of the game tests
 * (NATIVE graphics): a native library binds to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhysicsWorldTest {
    private PhysicsWorld physics;
    /**
     * Filled by the collision callback with one entry per reported pair per step. It is never
     * cleared, but JUnit makes a fresh instance for each test, so each test starts with it empty.
     */
    private final List<RigidBody[]> contacts = new ArrayList<RigidBody[]>();

    @Before
    public void setUp() {
        physics = new PhysicsWorld();
        new GroundPlane().addToWorld(physics.world);
        // With the walls at x 20 and -20, a box driven sideways stops with its centre at 19, one
        // unit short, just as it rests at z 1 on the ground.
        new BoundaryPlane(20).addToWorld(physics.world);
        new BoundaryPlane(-20).addToWorld(physics.world);
        physics.world.setCollisionCallBack(new DynamicWorld.CollisionCallBack() {
            @Override
            public void collisionDetected(RigidBody rigidBody0, RigidBody rigidBody1) {
                contacts.add(new RigidBody[] {rigidBody0, rigidBody1});
            }
        });
    }

    private RigidBody box(float x, float y, float z) {
        // The box reaches one unit from its centre on each side, which is why its resting height
        // is z 1.
        RigidBody body = Bullet.createPhysicsObject(new BoxShape(1, 1, 1), 1000f).body;
        Transform transform = new Transform();
        transform.originPoint.set(x, y, z);
        body.setWorldTransform(transform);
        physics.world.addRigidBody(body);
        return body;
    }

    private Transform pose(RigidBody body) {
        // resultSimulation is the pose after a step; the transform set in box() is only the
        // starting pose.
        return body.getMotionState().resultSimulation;
    }

    private void run(int steps) {
        for (int i = 0; i < steps; i++) {
            physics.stepWorld();
        }
    }

    private int pairs(RigidBody a, RigidBody b) {
        int count = 0;
        for (RigidBody[] pair : contacts) {
            // Either order counts, because the callback may report a and b either way round.
            if ((pair[0] == a && pair[1] == b) || (pair[0] == b && pair[1] == a)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void droppedBoxRestsOnTheGround() {
        RigidBody body = box(0, 0, 5);
        // Dropped from z 5, the box must be at rest on the ground after 60 steps and still there
        // 30 steps later.
        run(60);
        assertEquals(1f, pose(body).originPoint.z, 0.01f);
        run(30);
        assertEquals(1f, pose(body).originPoint.z, 0.01f);
    }

    @Test
    public void sidewaysBoxStopsAtTheWallAndTouchesIt() {
        RigidBody body = box(15, 0, 1);
        // Pushed at 40 from x 15 towards the wall at x 20. The callback must then report a wall
        // body, recognised by its user pointer, paired with the box.
        body.setLinearVelocity(new Vector3(40, 0, 0));
        run(60);
        assertEquals(19f, pose(body).originPoint.x, 0.01f);
        boolean wall = false;
        for (RigidBody[] pair : contacts) {
            wall |= pair[0].getUserPointer() instanceof BoundaryPlane && pair[1] == body
                    || pair[1].getUserPointer() instanceof BoundaryPlane && pair[0] == body;
        }
        assertTrue(wall);
    }

    @Test
    public void overlappingBoxesAreReportedOncePerStep() {
        RigidBody a = box(0, 0, 1);
        // The centres are 1 apart while each box reaches 1 from its centre, so the boxes overlap
        // from the start and each step must add exactly one report for the pair.
        RigidBody b = box(0, 1, 1);
        for (int i = 1; i <= 3; i++) {
            physics.stepWorld();
            assertEquals(i, pairs(a, b));
        }
    }

    @Test
    public void disabledBodyNeitherMovesNorIsReported() {
        RigidBody a = box(0, 0, 5);
        RigidBody b = box(0, 1, 5);
        // With simulation disabled, b must stay exactly at z 5 even though a falls beside it, and
        // the pair must never be reported.
        b.setActivationState(RigidBody.DISABLE_SIMULATION);
        run(10);
        assertEquals(5f, pose(b).originPoint.z, 0f);
        assertEquals(0, pairs(a, b));
    }

    @Test
    public void thrownBodySlidesToAStop() {
        RigidBody body = box(0, 0, 1);
        body.setLinearVelocity(new Vector3(0, 20, 0));
        run(10);
        // After 10 steps the body is still moving. The next 50 must carry it further and bring it
        // to a stop, so a final 10 steps leave y exactly unchanged.
        float moving = pose(body).originPoint.y;
        run(50);
        float stopped = pose(body).originPoint.y;
        run(10);
        assertTrue(stopped > moving);
        assertEquals(stopped, pose(body).originPoint.y, 0f);
    }
}
