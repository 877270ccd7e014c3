package com.solbelor.bullet.collision.collisionshapes;

import org.gs.bullet.util.Vector3;

/**
 * The plane n·x = planeConstant; bodies stay on the side the normal points to.
 */
public class StaticPlaneShape extends CollisionShape {
	public final Vector3 planeNormal;
	public final float planeConstant;

	public StaticPlaneShape(float nx, float ny, float nz, float planeConstant) {
		this.planeNormal = new Vector3(nx, ny, nz);
		this.planeConstant = planeConstant;
	}
}
