/*
 * A SpriteBatch with one fixed texture that carries its own translation, rotation and scale,
 * applied to the modelview matrix only while it draws. setQuad appends quads one at a time, and
 * fillColors recolors every quad already added. draw binds the texture, sets the buffer pointers,
 * applies the transform and blend, then draws and resets state inside a push/pop matrix pair.
 */
package com.solbelor.glengine3d.opengl.batch.quad;

import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.state.BlendMode;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TransformedQuadBatch extends SpriteBatch
{

	private float x;
	private float y;
	private float scaleX;
	private float scaleY;
	private float rotation;

	public TransformedQuadBatch(int textureId, int capacity)
	{
		super(capacity);
		setTextureId(textureId);
	}

	/**
	 * GL post-multiplies, so vertices are scaled first, then rotated about z by rotation degrees,
	 * then moved to x, y.
	 */
	private void applyTransform(GL10 gl)
	{
		gl.glTranslatef(x, y, 0);
		gl.glRotatef(rotation, 0, 0, 1.0f);
		gl.glScalef(scaleX, scaleY, 1);
	}

	public void fillColors(float r, float g, float b, float a)
	{
		// Absolute puts overwrite colors for quads 0..quadCount-1 without moving the buffer
		// position.
		FloatBuffer buffer = colors;
		for (int i = 0; i < quadCount; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				buffer.put((i * 4 + j) * 4, r);
				buffer.put((i * 4 + j) * 4 + 1, g);
				buffer.put((i * 4 + j) * 4 + 2, b);
				buffer.put((i * 4 + j) * 4 + 3, a);
			}
		}
	}

	public void setTransform(float x, float y, float scaleX, float scaleY,
			float rotation)
	{
		this.x = x;
		this.y = y;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotation = rotation;
	}

	public void setQuad(float left, float top, float right, float bottom,
			float u1, float v1, float u2, float v2, float r, float g, float b,
			float a)
	{
		// Corners go bottom-left, bottom-right, top-right, top-left, matched below by uvs (u1,v1),
		// (u2,v1), (u2,v2), (u1,v2).
		positionTmp[0] = left;
		positionTmp[1] = bottom;

		positionTmp[2] = right;
		positionTmp[3] = bottom;

		positionTmp[4] = right;
		positionTmp[5] = top;

		positionTmp[6] = left;
		positionTmp[7] = top;

		addPositions(positionTmp);

		texCoordTmp[0] = u1;
		texCoordTmp[1] = v1;

		texCoordTmp[2] = u2;
		texCoordTmp[3] = v1;

		texCoordTmp[4] = u2;
		texCoordTmp[5] = v2;

		texCoordTmp[6] = u1;
		texCoordTmp[7] = v2;

		addTexCoords(texCoordTmp);

		for (int i = 0; i < 4; i++)
		{
			colorTmp[i * 4] = r;
			colorTmp[i * 4 + 1] = g;
			colorTmp[i * 4 + 2] = b;
			colorTmp[i * 4 + 3] = a;
		}

		addColors(colorTmp);

		this.quadCount++;
	}

	protected void setTextureId(int textureId)
	{
		this.textureId = textureId;
	}

	public void setBlendState(BlendMode blendState)
	{
		this.renderState.copyFrom(blendState);
	}

	@Override
	public void draw(GL10 gl)
	{

		gl.glPushMatrix();

		GLState.bindTexture(gl, getTextureId());
		GLState.setVertexPointer(gl, positions);
		GLState.setTexCoordPointer(gl, texCoords);
		GLState.setColorPointer(gl, colors);

		//set transform
		applyTransform(gl);

		applyBlendAndClip(gl);
		drawIndices(gl);
		resetGlState(gl);
		gl.glPopMatrix();
	}

}
