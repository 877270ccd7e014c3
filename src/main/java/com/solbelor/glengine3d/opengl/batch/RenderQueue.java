/*
 * Ordered list of RenderBatch items for one pass, emptied by clear after drawing.
 */
package com.solbelor.glengine3d.opengl.batch;

import java.util.ArrayList;

public class RenderQueue
{
	public ArrayList<RenderBatch> items;

	public RenderQueue()
	{
		this.items = new ArrayList<RenderBatch>();
	}

	public void clear()
	{
		this.items.clear();
	}
}
