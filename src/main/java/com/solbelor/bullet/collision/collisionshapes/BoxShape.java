/*
 * Box collision shape that stores half extents; each full size is twice its value.
 */
package com.solbelor.bullet.collision.collisionshapes;

import org.gs.bullet.util.Vector3;

public class BoxShape extends CollisionShape {
	public final Vector3 halfExtents;

	public BoxShape(float halfX, float halfY, float halfZ) {
		this.halfExtents = new Vector3(halfX, halfY, halfZ);
	}
}
