package com.solbelor.glengine3d.engine.event;

/**
 * Called once a frame by the node, scene or graph it is registered with.
 */
public interface Callback
{
	void call();
}
