package com.solbelor.glengine3d.math.geometry;

/**
 * Integer rectangle with y growing downward: height is bottom - top.
 */
public class Rect2
{

	public int	left;
	public int	right;
	public int	bottom;
	public int	top;

	public Rect2()
	{
		set(0, 0, 0, 0);
	}

	public int width()
	{
		return right - left;
	}

	/**
	 * Arguments are ordered left, top, right, bottom, which differs from the field order.
	 */
	public void set(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public void copyFrom(Rect2 rect2)
	{
		this.set(rect2.left, rect2.top, rect2.right, rect2.bottom);
	}

	public boolean contains(int left, int top)
	{
		// Strict bounds: a point on any edge is outside.
		return left > this.left && left < this.right && top > this.top && top < this.bottom;
	}

	public int height()
	{
		return bottom - top;
	}

	public boolean equalsRect(Rect2 rect2)
	{
		return left == rect2.left && right == rect2.right && bottom == rect2.bottom
				&& top == rect2.top;
	}

	public boolean isEmpty()
	{
		// Only zero width or height counts as empty. A negative size does not.
		return width() == 0 || height() == 0;
	}
}
