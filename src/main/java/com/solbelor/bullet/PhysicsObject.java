package com.solbelor.bullet;

import com.solbelor.bullet.collision.collisionshapes.CollisionShape;
import com.solbelor.bullet.dynamics.RigidBody;

/**
 * A shape, its mass (0 for a static body) and the rigid body the native side builds from them.
 */
public class PhysicsObject {
	public final CollisionShape shape;
	public final float mass;
	public final RigidBody body;

	public PhysicsObject(CollisionShape shape, float mass, RigidBody body) {
		this.shape = shape;
		this.mass = mass;
		this.body = body;
	}
}
