package com.solbelor.glengine3d.engine.event.input;

/**
 * Offered the back key; returns true when it consumed it.
 */
public interface BackKeyListener
{
	boolean onBack();
}
