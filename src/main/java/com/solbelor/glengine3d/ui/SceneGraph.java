package com.solbelor.glengine3d.ui;

import android.hardware.SensorEvent;

import com.solbelor.glengine3d.engine.event.Callback;
import com.solbelor.glengine3d.scene.Scene3D.RenderQueue;
import com.solbelor.glengine3d.touch2.TouchEvent;

/**
 * A group of 3D nodes; the root of a Scene3D.
 */
public class SceneGraph extends SceneNode
{
	public void add(SceneNode node)
	{
		addChild(node);
	}

	public void addListener(Callback listener)
	{
		addCallback(listener);
	}

	public void clear()
	{
		while (!children.isEmpty())
		{
			children.get(children.size() - 1).removeFromParent();
		}
	}

	/**
	 * Draws the visible graph; translucent models are added to the queue for its blended pass.
	 */
	public void collect(RenderQueue queue)
	{
		if (isVisible())
		{
			render(queue);
		}
	}

	@Override
	public void onSensor(SensorEvent event)
	{
		super.onSensor(event);
	}

	@Override
	public boolean dispatchTouch(TouchEvent event)
	{
		return super.dispatchTouch(event);
	}

	public SceneGraph getRoot()
	{
		SceneNode node = this;
		while (node.getParent() instanceof SceneGraph)
		{
			node = node.getParent();
		}
		return (SceneGraph) node;
	}
}
