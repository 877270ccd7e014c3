/*
 * Static helpers for 2D and 3D point transforms and texture-region math, each writing its result
 * into a caller-supplied float array at a given offset. rotatePoint chains scale2D, rotate2D and
 * translate2D through the same two array slots, so each step reads the output of the step before
 * it. setRegion and flipUV work on texture coordinate arrays.
 */
package com.solbelor.glengine3d.opengl.geometry;

import android.util.FloatMath;

public class GeometryUtil
{
	/**
	 * Rotates (x, y) about the origin by degree and stores the result at offset and offset + 1.
	 * Because the sine is negated, the result is x·cos − y·sin, y·cos + x·sin, so 90 degrees maps
	 * (1, 0) to about (0, 1). Zero degrees copies the input directly, avoiding the small float
	 * error from cos and sin.
	 */
	public static void rotate2D(float[] points, int offset, float degree, float x, float y)
	{
		if (degree == 0)
		{
			points[offset] = x;
			points[offset + 1] = y;

			return;
		} else
		{
			double radian = Math.PI * degree / 180;
			float cosOfRadians = FloatMath.cos((float) radian);
			float sinOfRadians = -FloatMath.sin((float) radian);
			points[offset] = sinOfRadians * y + cosOfRadians * x;
			points[offset + 1] = cosOfRadians * y + -sinOfRadians * x;
		}
	}

	public static void scale2D(float[] points, int offset, float x, float y, float scaleX, float scaleY)
	{
		points[offset] = scaleX * x;
		points[offset + 1] = scaleY * y;
	}

	// Scales, rotates and then translates a local point into points[offset], points[offset + 1]
	public static void rotatePoint(float[] points, int offset, float scaleX,
			float scaleY, float degree, float localX, float localY,
			float pivotX, float pivotY)
	{
		// Example: scale 2, local point (1, 0), 90 degrees and pivot (5, 5). Scaling gives (2, 0),
		// rotation gives about (0, 2), and translation gives (5, 7). The pivot is added last, so
		// the point is rotated about the pivot.
		scale2D(points, offset, localX, localY, scaleX,
				scaleY);
		rotate2D(points, offset, degree,
				points[offset], points[offset + 1]);
		translate2D(points, offset, pivotX, pivotY,
				points[offset], points[offset + 1]);
	}

	/**
	 * Maps fractions u1, v1, u2, v2 of the rectangle into absolute coordinates and writes four
	 * floats. For left 10, right 30, top 0 and bottom 40, u1 = 0.5 gives 20 and v2 = 1 gives 40.
	 */
	public static void setRegion(float[] region, int regionOffset, float left, float top, float right,
			float bottom, float u1, float v1, float u2, float v2)
	{
		float width = right - left;
		float height = bottom - top;

		region[regionOffset] = left + width * u1;
		region[regionOffset + 1] = top + height * v1;
		region[regionOffset + 2] = left + width * u2;
		region[regionOffset + 3] = top + height * v2;
	}

	/**
	 * Expects at least eight floats, read as four (u, v) pairs. xFlip alone swaps pairs 0 and 1
	 * and pairs 2 and 3; yFlip alone swaps 0 with 3 and 1 with 2; both flags swap 0 with 2 and 1
	 * with 3. The three cases exclude each other, so at most one runs, and with no flag set the
	 * array is left as is.
	 */
	public static void flipUV(float[] uvs, boolean xFlip, boolean yFlip)
	{
		if (xFlip && !yFlip)
		{
			float mid;
			mid = uvs[0];
			uvs[0] = uvs[2];
			uvs[2] = mid;
			mid = uvs[1];
			uvs[1] = uvs[3];
			uvs[3] = mid;
			mid = uvs[4];
			uvs[4] = uvs[6];
			uvs[6] = mid;
			mid = uvs[5];
			uvs[5] = uvs[7];
			uvs[7] = mid;
		}
		if (!xFlip && yFlip)
		{
			float mid;
			mid = uvs[0];
			uvs[0] = uvs[6];
			uvs[6] = mid;
			mid = uvs[1];
			uvs[1] = uvs[7];
			uvs[7] = mid;
			mid = uvs[2];
			uvs[2] = uvs[4];
			uvs[4] = mid;
			mid = uvs[3];
			uvs[3] = uvs[5];
			uvs[5] = mid;
		}
		if (xFlip && yFlip)
		{
			float mid;
			mid = uvs[0];
			uvs[0] = uvs[4];
			uvs[4] = mid;
			mid = uvs[1];
			uvs[1] = uvs[5];
			uvs[5] = mid;
			mid = uvs[2];
			uvs[2] = uvs[6];
			uvs[6] = mid;
			mid = uvs[3];
			uvs[3] = uvs[7];
			uvs[7] = mid;
		}
	}

	public static void translate2D(float[] points, int offset, float originX, float originY, float localX, float localY)
	{
		points[offset] = originX + localX;
		points[offset + 1] = originY + localY;
	}

	/**
	 * Rotates the point (oX, oY, oZ) by degree around the axis (x, y, z) through the origin, using
	 * v·cos + (axis × v)·sin + axis·(axis·v)·(1 − cos). The axis may have any nonzero length
	 * because it is normalized first.
	 */
	public static void rotate3D(float[] points, int offset, float degree, float x, float y, float z, float oX, float oY, float oZ)
	{
		if (degree == 0)
		{
			points[offset] = oX;
			points[offset + 1] = oY;
			points[offset + 2] = oZ;
			return;
		}
		// 将旋转轴标准化长度
		float s = FloatMath.sqrt(x * x + y * y + z * z);
		float r_x = x / s;
		float r_y = y / s;
		float r_z = z / s;

		// The point's component along the unit axis, which feeds the term that keeps that
		// component fixed during rotation.
		float dot = r_x * oX + r_y * oY + r_z * oZ;

		double radians = (float) Math.PI * degree / 180;
		float cosd = FloatMath.cos((float) radians);
		float sind = FloatMath.sin((float) radians);

		points[offset] = (r_x * dot) * (1 - cosd) + (oX * cosd) + sind
				* (r_y * oZ - r_z * oY);
		points[offset + 1] = (r_y * dot) * (1 - cosd) + (oY * cosd) + sind
				* (-r_x * oZ + r_z * oX);
		points[offset + 2] = (r_z * dot) * (1 - cosd) + (oZ * cosd) + sind
				* (r_x * oY - r_y * oX);
	}

}
