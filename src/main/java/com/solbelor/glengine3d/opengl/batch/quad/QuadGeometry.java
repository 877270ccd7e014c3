/*
 * Static helpers that turn a TextureRegion and SpriteAttributes into the per-quad arrays QuadBatch
 * consumes: 8 position floats, 8 uv floats and 16 color floats, four corners each in one shared
 * order. computeVertices and computeUvs both stage corners in the static scratch array, so calls
 * must not overlap across threads. isOnScreen lets callers drop quads whose bounds miss the design
 * area.
 */
package com.solbelor.glengine3d.opengl.batch.quad;

import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;

public class QuadGeometry
{

	private static float[] scratch = new float[4];

	public static void fillVertexAttributes(float[] colors, float red,
			float green, float blue, float alpha)
	{
		// Repeats one RGBA value for all four vertices, so colors needs at least 16 entries.
		for (int i = 0; i < 4; i++)
		{
			colors[i * 4 + 0] = red;
			colors[i * 4 + 1] = green;
			colors[i * 4 + 2] = blue;
			colors[i * 4 + 3] = alpha;
		}
	}

	public static void computeVertices(float[] positions,
			TextureRegion region, SpriteAttributes spriteRecord)
	{
		// get the original dimension
		float pivotX = region.getDrawWidth();
		float pivotY = region.getDrawHeight();

		float radian;

		// A rotated region adds 90 to the sprite angle and passes uvRect as top, 1 - right,
		// bottom, 1 - left.
		if (region.isRotated())
		{
			radian = 90 + spriteRecord.angle;
		}
		else
		{
			radian = spriteRecord.angle;
		}


		float rotX = spriteRecord.scaleX;
		float rotY = spriteRecord.scaleY;
		float offsetX = spriteRecord.x;
		float offsetY = spriteRecord.y;

		if (region.isRotated())
		{
			// uv is different
			com.solbelor.glengine3d.opengl.geometry.GeometryUtil.setRegion(scratch, 0, -(pivotX / 2.0f),
					-(pivotY / 2.0f), +(pivotX / 2.0f), +(pivotY / 2.0f),
					spriteRecord.uvRect.top, 1 - spriteRecord.uvRect.right,
					spriteRecord.uvRect.bottom, 1 - spriteRecord.uvRect.left);
		}
		else
		{
			com.solbelor.glengine3d.opengl.geometry.GeometryUtil.setRegion(scratch, 0, -(pivotX / 2.0f),
					-(pivotY / 2.0f), +(pivotX / 2.0f), +(pivotY / 2.0f),
					spriteRecord.uvRect.left, spriteRecord.uvRect.top,
					spriteRecord.uvRect.right, spriteRecord.uvRect.bottom);
		}

		// Corners go in the order (s0,s1), (s2,s1), (s2,s3), (s0,s3), written at offsets 0, 2, 4,
		// 6. computeUvs uses the same order, so vertex and uv indices pair up.
		com.solbelor.glengine3d.opengl.geometry.GeometryUtil.rotatePoint(positions, 0, scratch[0],
				scratch[1], radian, rotX, rotY, offsetX, offsetY);
		com.solbelor.glengine3d.opengl.geometry.GeometryUtil.rotatePoint(positions, 2, scratch[2],
				scratch[1], radian, rotX, rotY, offsetX, offsetY);
		com.solbelor.glengine3d.opengl.geometry.GeometryUtil.rotatePoint(positions, 4, scratch[2],
				scratch[3], radian, rotX, rotY, offsetX, offsetY);
		com.solbelor.glengine3d.opengl.geometry.GeometryUtil.rotatePoint(positions, 6, scratch[0],
				scratch[3], radian, rotX, rotY, offsetX, offsetY);

		com.solbelor.glengine3d.opengl.geometry.GeometryUtil.flipUV(positions, spriteRecord.flipX,
				spriteRecord.flipY);
	}

	/**
	 * Culls by bounding box and returns false only when the box lies wholly outside 0..designWidth
	 * by 0..designHeight. For example, right = -1 is dropped, while a box touching an edge is
	 * kept. Arrays whose length is not 8 count as off screen. The else-if is enough because left
	 * never exceeds right.
	 */
	public static boolean isOnScreen(float[] vertices)
	{
		if(vertices.length==8)
		{
			float left = vertices[0];
			float right = vertices[0];
			float top = vertices[1];
			float bottom = vertices[1];

			for(int i=1; i<4;i++)
			{
				if(vertices[i*2]<left)
				{
					left = vertices[i*2];
				}
				else if(vertices[i*2]>right)
				{
					right = vertices[i*2];
				}

				if(vertices[i*2+1]<top)
				{
					top = vertices[i*2+1];
				}
				else if(vertices[i*2+1]>bottom)
				{
					bottom = vertices[i*2+1];
				}

			}

			if(right<0)
			{
				return false;
			}
			if(left>GameConfig.designWidth)
			{
				return false;
			}
			if(bottom<0)
			{
				return false;
			}
			if(top>GameConfig.designHeight)
			{
				return false;
			}

			return true;

		}
		else{
			return false;
		}

	}



	public static void computeUvs(float[] uvs, TextureRegion region,
			SpriteAttributes spriteRecord)
	{
		// For example, u 0.25 with width 0.5 gives u2 0.75. v2 is passed before v1 to setRegion.
		float u1 = region.getU();
		float v1 = region.getV();

		float u2 = u1 + region.getUWidth();
		float v2 = v1 + region.getVHeight();

		if (region.isRotated())
		{
			com.solbelor.glengine3d.opengl.geometry.GeometryUtil.setRegion(scratch, 0, u1, v2, u2, v1,
					spriteRecord.uvRect.top, 1 - spriteRecord.uvRect.right,
					spriteRecord.uvRect.bottom, 1 - spriteRecord.uvRect.left);
		}
		else
		{
			com.solbelor.glengine3d.opengl.geometry.GeometryUtil.setRegion(scratch, 0, u1, v2, u2, v1,
					spriteRecord.uvRect.left, spriteRecord.uvRect.top,
					spriteRecord.uvRect.right, spriteRecord.uvRect.bottom);
		}

		uvs[0] = scratch[0];
		uvs[1] = scratch[1];
		uvs[2] = scratch[2];
		uvs[3] = scratch[1];
		uvs[4] = scratch[2];
		uvs[5] = scratch[3];
		uvs[6] = scratch[0];
		uvs[7] = scratch[3];
	}
}
