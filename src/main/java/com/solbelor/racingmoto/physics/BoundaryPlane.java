/*
 * Builds a static plane that closes one side of the track, placed by the sign and size of offset
 * and given friction 2, and adds its body to a world when asked.
 */
package com.solbelor.racingmoto.physics;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.collision.collisionshapes.StaticPlaneShape;
import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.dynamics.RigidBody;

public class BoundaryPlane
{
	private RigidBody planeBody;
	public BoundaryPlane(float offset)
	{
		// the plane normal points back towards the track centre
		int direction = offset > 0 ? -1 : 1;
		// An offset of 0 takes the positive-x branch with constant 0; an offset of 4 gives the
		// arguments (-1, 0, 0, -4), and -4 gives (1, 0, 0, -4).
		StaticPlaneShape planeShape = new StaticPlaneShape(direction, 0, 0, -Math.abs(offset));
		planeBody = Bullet.createPhysicsObject(planeShape, 0).body;
		planeBody.setUserPointer(this);
		planeBody.setFriction(2);
	}


	public void addToWorld(DynamicWorld dynamicWorld) {
		dynamicWorld.addRigidBody(planeBody);

	}



}
