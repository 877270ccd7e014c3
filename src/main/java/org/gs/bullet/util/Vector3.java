/*
 * A three-component vector on Matrix3x1's fields, with no behaviour of its own beyond its
 * constructors.
 */
package org.gs.bullet.util;

public class Vector3 extends Matrix3x1 {
	public Vector3() {}

	public Vector3(float x, float y, float z) {
		super(x, y, z);
	}
}
