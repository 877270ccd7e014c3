/*
 * A point on Matrix3x1's x, y and z, with a setter that writes all three at once.
 */
package org.gs.bullet.util;

public class Point3 extends Matrix3x1 {
	public Point3() {}

	public Point3(float x, float y, float z) {
		super(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
