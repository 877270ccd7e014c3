/*
 * Owns one discrete dynamics world with gravity of 15 along -z, and advances it one step each time
 * stepWorld is called.
 */
package com.solbelor.racingmoto.physics;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.dynamics.DiscreteDynamicsWorld;

import org.gs.bullet.util.Vector3;

public class PhysicsWorld
{

    public final DiscreteDynamicsWorld world ; 
    public PhysicsWorld()
    {
        world = Bullet.createDefaultDbvtPhysicsWorld(new Vector3(0, 0, -15));
    }

    public void stepWorld()
    {
        world.step();
    }
}
