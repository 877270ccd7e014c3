package com.solbelor.glengine3d.touch;

import com.solbelor.glengine3d.touch2.TouchEvent;

/**
 * Receives the raw touch events delivered to a node; returns true when it consumed the event.
 */
public interface TouchListener
{
	boolean onTouch(TouchEvent event);
}
