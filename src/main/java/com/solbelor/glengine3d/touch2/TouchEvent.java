/*
 * Declares a touch event that subclasses refill from each Android MotionEvent through
 * onMotionEvent and map with a ScreenTransform; getRawX and getRawY simply return the current
 * position.
 */
package com.solbelor.glengine3d.touch2;

import android.view.MotionEvent;

import com.solbelor.glengine3d.camera.ScreenTransform;

/**
 * A touch in design coordinates (y grows upward), refilled in place from each MotionEvent.
 */
public abstract class TouchEvent
{
	public abstract float getX();

	public abstract float getY();

	public abstract float getXAt(int pointer);

	public abstract float getYAt(int pointer);

	public abstract float getCurrentX();

	public abstract float getCurrentY();

	public abstract int getAction();

	public abstract int getPointerCount();

	public abstract void onMotionEvent(MotionEvent event);

	public abstract void applyTransform(ScreenTransform transform);

	/**
	 * Gives the same value as getCurrentX, since this class keeps no separate raw coordinate.
	 */
	public float getRawX()
	{
		return getCurrentX();
	}

	public float getRawY()
	{
		return getCurrentY();
	}
}
