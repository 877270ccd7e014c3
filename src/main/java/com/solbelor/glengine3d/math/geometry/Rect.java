/*
 * Integer rectangle stored as edges, with width and height derived as right minus left and bottom
 * minus top.
 */
package com.solbelor.glengine3d.math.geometry;

public class Rect
{

	public int	left;
	public int	right;
	public int	bottom;
	public int	top;

	public Rect()
	{
		set(0, 0, 0, 0);
	}

	public int width()
	{
		return right - left;
	}

	public void set(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public void copyFrom(Rect other)
	{
		this.set(other.left, other.top, other.right, other.bottom);
	}

	public boolean contains(int left, int top)
	{
		// The test is strict, so points on an edge count as outside; for left 0 and right 10, both
		// x 0 and x 10 fail.
		return left > this.left && left < this.right && top > this.top && top < this.bottom;
	}

	public int height()
	{
		return bottom - top;
	}

	public boolean equalsRect(Rect other)
	{
		return left == other.left && right == other.right && bottom == other.bottom
				&& top == other.top;
	}

	public boolean isEmpty()
	{
		// A zero width or height counts as empty; negative sizes do not.
		return width() == 0 || height() == 0;
	}
}
