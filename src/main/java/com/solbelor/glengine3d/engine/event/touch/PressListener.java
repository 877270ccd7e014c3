package com.solbelor.glengine3d.engine.event.touch;

/**
 * Called with the touch position in design coordinates.
 */
public interface PressListener
{
	void onTouch(float x, float y);
}
