/*
 * Mutable three-component float vector that can only be added to in place.
 */
package com.solbelor.glengine3d.math.geometry;

public class Vector3
{
	public float	x	= 0;
	public float	y	= 0;
	public float	z	= 0;

	public void add(float addX, float addY, float addZ)
	{
		x += addX;
		y += addY;
		z += addZ;
	}
}
