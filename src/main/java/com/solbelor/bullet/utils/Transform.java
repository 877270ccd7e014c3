package com.solbelor.bullet.utils;

import org.gs.bullet.util.Point3;
import org.gs.bullet.util.Quaternion;

/**
 * A position and a rotation; the rotation starts as the identity.
 */
public class Transform {
	public final Point3 originPoint = new Point3();
	public final Quaternion rotation = new Quaternion(0, 0, 0, 1);

	/**
	 * The angle is in radians, about the axis (x, y, z).
	 */
	public void setRotation(float angle, float x, float y, float z) {
		TransformUtils.QuaternionFromAxis(angle, x, y, z, rotation);
	}
}
