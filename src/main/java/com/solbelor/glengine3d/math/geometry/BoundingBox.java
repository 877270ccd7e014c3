/*
 * Each size getter returns max minus min on its axis; for example, minX -1 and maxX 3 give width
 * 4.
 */
package com.solbelor.glengine3d.math.geometry;

/**
 * Axis-aligned bounds of a model.
 */
public class BoundingBox
{
	public float minX, maxX, minY, maxY, minZ, maxZ;

	public float getWidth()
	{
		return maxX - minX;
	}

	public float getHeight()
	{
		return maxY - minY;
	}

	public float getDepth()
	{
		return maxZ - minZ;
	}
}
