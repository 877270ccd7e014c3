/*
 * Serializable container for a mesh, its texture coordinates and optional tangent data.
 */
package com.solbelor.glengine3d.opengl.model;

import java.io.Serializable;

public class ModelData implements Serializable
{

	/**
	 * Fixed so that serialized asset files keep matching this class.
	 */
	private static final long serialVersionUID = 6239211558290709403L;
	private float[] _mesh;
	private float[] _textures;
	public float[] invTangent;

	public float[] getMesh()
	{
		return _mesh;
	}

	public float[] getTextures()
	{
		return _textures;
	}

	public void setMesh(final float[] mesh)
	{
		this._mesh = mesh;
	}

	public void setTextures(final float[] textures)
	{
		this._textures = textures;
	}

}
