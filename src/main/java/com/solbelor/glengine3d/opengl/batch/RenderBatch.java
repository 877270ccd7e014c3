package com.solbelor.glengine3d.opengl.batch;

import javax.microedition.khronos.opengles.GL10;

/**
 * Anything a RenderQueue can draw.
 */
public abstract class RenderBatch
{
	public abstract void draw(GL10 gl);
}
