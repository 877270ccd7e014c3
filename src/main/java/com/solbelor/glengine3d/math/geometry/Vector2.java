/*
 * Mutable two-component float vector whose operations change it in place.
 */
package com.solbelor.glengine3d.math.geometry;

public class Vector2
{

	public float	x	= 0;
	public float	y	= 0;

	public void clear()
	{
		x = 0;
		y = 0;
	}

	public void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void addVector(Vector2 vector2)
	{
		add(vector2.x, vector2.y);
	}

	public void add(float addX, float addY)
	{
		x += addX;
		y += addY;
	}

	public boolean isZero()
	{
		// The comparison is exact, so a tiny leftover such as 1e-7 is not zero.
		return x == 0 && y == 0;
	}

}
