/*
 * Static bridge between Java objects and the native "bullet" library, which is loaded when the
 * class initializes. Worlds and physics objects are constructed in Java and then handed to native
 * calls. The int returned by native world creation keys a static map, so collisionDetected can
 * route collision reports to the matching DynamicWorld. Most native functions take a world or body
 * id and return an int that callers compare with the id they passed to detect failure.
 */
package com.solbelor.bullet;

import com.solbelor.bullet.collision.collisionshapes.CollisionShape;
import com.solbelor.bullet.dynamics.DiscreteDynamicsWorld;
import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.bullet.utils.MotionState;
import com.solbelor.bullet.utils.Transform;

import java.util.HashMap;

import org.gs.bullet.util.Vector3;

public class Bullet {
	static {
		System.loadLibrary("bullet");
	}

	/**
	 * Keyed by the id returned from native world creation; this class only ever adds entries.
	 */
	private static HashMap<Integer, DynamicWorld> _worldMap = new HashMap<Integer, DynamicWorld>();

	public static native int addRigidBody(int worldId, int bodyId);

	public static void collisionDetected(int worldId, int objId0, int objId1) {
		// A world id missing from the map means the collision report is silently ignored.
		DynamicWorld world = _worldMap.get(worldId);
		if (world != null) {
			world.notifyCollision(objId0, objId1);
		}
	}

	private static native int createDefaultDbvtPhysicsWorld(
			DynamicWorld newWorld, Vector3 gravity);

	public static DiscreteDynamicsWorld createDefaultDbvtPhysicsWorld(
			Vector3 gravity) {
		DiscreteDynamicsWorld newWorld = new DiscreteDynamicsWorld();
		// The Java world object itself is passed to the native call, and the returned int becomes
		// its key in _worldMap.
		int worldId = createDefaultDbvtPhysicsWorld(newWorld, gravity);

		_worldMap.put(worldId, newWorld);
		return newWorld;
	}

	private static native int createPhysicsObject(PhysicsObject newObj);

	public static PhysicsObject createPhysicsObject(CollisionShape collisionShape, float mass) {
		return createPhysicsObject(collisionShape, mass, new MotionState());
	}

	public static PhysicsObject createPhysicsObject(
			CollisionShape collisionShape, float mass, MotionState motionState) {
		PhysicsObject newObj = new PhysicsObject(collisionShape, mass,
				new RigidBody(motionState));
		// The int returned by the native registration is discarded here.
		createPhysicsObject(newObj);
		return newObj;
	}

	public static native int doSimulation(int worldId, float timeStep,
			int maxSubStep);

	public static native int removeRigidBody(int worldId, int bodyId);
	
	public static native int resultSimulation(int worldId, RigidBody rBody);

	public static native int setActivationState(int bodyId, int state);

	public static native int setCollisionFlags(int bodyId, int flag);

	public static native int setFriction(int bodyId, float friction);

	public static native int setLinearVelocity(int bodyId, Vector3 velocity);

	public static native int setWorldTransform(int bodyId, Transform transform);
}
