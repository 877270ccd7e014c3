/*
 * Creates a static ground plane with a +z normal and constant 0, friction 4 and this object as the
 * body's user pointer, and adds it to a world when asked.
 */
package com.solbelor.racingmoto.physics;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.collision.collisionshapes.StaticPlaneShape;
import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.dynamics.RigidBody;

public class GroundPlane
{
	private RigidBody groundBody ; 

	public  GroundPlane()
	{
		
		// The +z normal faces against the -z gravity that PhysicsWorld sets.
		groundBody = Bullet.createPhysicsObject(new StaticPlaneShape(0, 0, 1, 0), 0).body;
        groundBody.setFriction(4);
        groundBody.setUserPointer(this);   		

	}
	

    public void addToWorld(DynamicWorld dynamicWorld)
    {
        dynamicWorld.addRigidBody(groundBody);
    }

}
