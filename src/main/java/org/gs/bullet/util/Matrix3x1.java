/*
 * Holds three mutable float components, x, y and z.
 */
package org.gs.bullet.util;

public class Matrix3x1 {
	public float x;
	public float y;
	public float z;
	
	public Matrix3x1() {}
	
	public Matrix3x1(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Copies the first three elements; a shorter array leaves all three at zero, and null throws.
	 */
	public Matrix3x1(float[] v) {
		if(v.length >= 3) {
			this.x = v[0];
			this.y = v[1];
			this.z = v[2];
		}
	}
}
