package com.solbelor.glengine3d.core.event.touch;

/**
 * Asked before a node takes a touch; the node ignores the touch when it answers false.
 */
public interface TouchFilter
{
	boolean accept();
}
