/*
 * Float rectangle stored as four edges, with width and height computed from them.
 */
package com.solbelor.glengine3d.math.geometry;

/**
 * Float rectangle with y growing downward, like Rect.
 */
public class RectF
{
	public float	left;
	public float	right;
	public float	bottom;
	public float	top;

	public RectF()
	{
		set(0, 0, 0, 0);
	}

	/**
	 * Arguments come in left, top, right, bottom order, while the fields are declared in a
	 * different order.
	 */
	public RectF(float left, float top, float right, float bottom)
	{
		set(left, top, right, bottom);
	}

	public float width()
	{
		return right - left;
	}

	public void set(float left, float top, float right, float bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public float height()
	{
		return bottom - top;
	}
}
