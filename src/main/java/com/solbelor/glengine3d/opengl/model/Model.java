/*
 * Holds a mesh converted from ModelData into float buffers, plus an optional texture, and issues
 * the OpenGL ES 1.x calls to draw it. load turns the mesh and texture coordinates into buffers,
 * counts the vertices and computes an axis-aligned bounding box. Before calling drawStrip, call
 * bindTexture, enableVertices and enableTexCoords, because glDrawArrays reads whatever pointers
 * are currently set.
 */
package com.solbelor.glengine3d.opengl.model;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.solbelor.glengine3d.math.geometry.BoundingBox;
import com.solbelor.glengine3d.opengl.GLState;
import com.solbelor.glengine3d.opengl.buffer.BufferUtil;
import com.solbelor.glengine3d.opengl.texture2.Texture;

public class Model
{

	public float[]      tangents;

	/**
	 * Allocated in load with the mesh's length when tangents exist; load writes nothing into it.
	 */
	public FloatBuffer  tangentBuffer;

	private Texture     texture;
	private FloatBuffer vertexBuffer   = null;
	private FloatBuffer texCoordBuffer = null;
	/**
	 * Number of xyz vertices, equal to the mesh length divided by 3; used as the draw count.
	 */
	private int         vertexCount    = 0;

	private BoundingBox bounds         = new BoundingBox();

	public Model()
	{

	}

	public Model(final ModelData pData, final Texture pTexture)
	{
		this();
		load(pData);
		setTexture(pTexture);

	}

	/**
	 * With null coordinates, any earlier buffer is kept.
	 */
	private void toTexCoordBuffer(final float[] pCoords)
	{
		if (pCoords != null)
		{
			texCoordBuffer = BufferUtil.createFloatBuffer(pCoords.length);
			texCoordBuffer.put(pCoords);
			// rewind resets the position to 0 after put, so reads start at the first coordinate.
			texCoordBuffer.rewind();
		}

	}

	private void computeBounds(final ModelData pData)
	{
		final float[] mesh = pData.getMesh();

		// Bounds start at ±1000, so an empty mesh leaves each min above its max, and a coordinate
		// moves a bound only when it lies beyond that starting value.
		bounds.minX = 1000.0f;
		bounds.maxX = -1000.0f;
		bounds.minY = 1000.0f;
		bounds.maxY = -1000.0f;
		bounds.minZ = 1000.0f;
		bounds.maxZ = -1000.0f;

		// The mesh is flat xyz triples, so the index modulo 3 picks the axis; for example, mesh[4]
		// is the y of vertex 1.
		for (int i = 0; i < mesh.length; i++)
		{
			if (i % 3 == 0)
			{
				bounds.minX = Math.min(bounds.minX, mesh[i]);
				bounds.maxX = Math.max(bounds.maxX, mesh[i]);
			} else if (i % 3 == 1)
			{
				bounds.minY = Math.min(bounds.minY, mesh[i]);
				bounds.maxY = Math.max(bounds.maxY, mesh[i]);
			} else
			{
				bounds.minZ = Math.min(bounds.minZ, mesh[i]);
				bounds.maxZ = Math.max(bounds.maxZ, mesh[i]);
			}
		}

	}

	private void toVertexBuffer(final float[] pMesh)
	{
		vertexBuffer = BufferUtil.createFloatBuffer(pMesh.length);
		vertexBuffer.put(pMesh);
		vertexBuffer.rewind();
		// Integer division drops a trailing partial vertex: 10 floats give 3 vertices.
		vertexCount = pMesh.length / 3;

	}

	public BoundingBox getBounds()
	{
		return bounds;
	}

	public void setTexture(final Texture pTexture)
	{
		texture = pTexture;
	}

	/**
	 * Replaces the vertex buffer and bounds on every call; tangents holds the same array object as
	 * pData.invTangent, not a copy.
	 */
	public void load(final ModelData pData)
	{
		toVertexBuffer(pData.getMesh());
		toTexCoordBuffer(pData.getTextures());
		computeBounds(pData);
		tangents = pData.invTangent;
		if (tangents != null)
		{
			tangentBuffer = BufferUtil.createFloatBuffer(pData.getMesh().length);
		}
	}

	public void bindTexture(final GL10 gl)
	{
		if (texture != null)
		{
			GLState.bindTexture(gl, texture.getTextureId());
		}
	}

	public void enableVertices(final GL10 gl)
	{
		if (vertexBuffer != null)
		{
			GLState.setVertexPointer(gl, vertexBuffer, 3);
		}
	}

	public void enableTexCoords(final GL10 gl)
	{
		if (texCoordBuffer != null)
		{
			GLState.setTexCoordPointer(gl, texCoordBuffer);
		}
	}

	public void drawStrip(final GL10 gl)
	{
		// Draws independent triangles, one for every three vertices; a vertexCount of 6 gives 2
		// triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
	}

	/**
	 * Turns off scissor testing and alpha testing through GLState; client arrays are not touched
	 * here.
	 */
	public void disableArrays(final GL10 gl)
	{
		GLState.disableScissor(gl);
		GLState.disableAlphaTest(gl);
	}

}
