package com.solbelor.glengine3d.engine.action;

/**
 * Called once when the actions playing on a node have all finished.
 */
public interface ActionCallback
{
	void onComplete();
}
