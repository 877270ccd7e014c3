package com.solbelor.glengine3d.touch2;

import android.util.FloatMath;
import android.view.MotionEvent;
import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.camera.ScreenTransform;

/**
 * Tracks a single pointer. The index given to getXAt and getYAt is ignored, and the pointer count
 * is always 1.
 */
public class SingleTouchHandler extends TouchEvent {
	protected int action;
	protected float x;
	protected float y;

	protected int pointerId;
	protected int pointerCount;

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getXAt(int pointer) {
		return getCurrentX();
	}

	/**
	 * The event is from android device screen,so need change these event's x &
	 * y to design coordinate system.
	 * 
	 * @param event
	 *            An original motion event.
	 */
	@Override
	public void onMotionEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so a second finger's down and up read as 5 and 6.
		action = event.getAction() & MotionEvent.ACTION_MASK;
		x = event.getX() / GameConfig.scaleX;
		// Flips Y to a bottom origin in design units, as in MultiTouchHandler.
		y = GameConfig.designHeight - event.getY() / GameConfig.scaleY;
		pointerId = 0;
	}

	/**
	 * Apply a screen transform to this motion event. x & y need to be changed.
	 */
	@Override
	public void applyTransform(ScreenTransform transform) {
		// Rotates the point about the design center by minus the rotation, divides its radius by
		// the scale, then translates. With rotation 0, scale 2 and the point 100 right of center,
		// the offset is 50 - 100 = -50, so it ends 50 right of center plus translateX. A scale of
		// 0 divides by zero.
		float dx = x - GameConfig.designWidth / 2f;
		float dy = y - GameConfig.designHeight / 2f;
		float distance = (float) Math.hypot(dx, dy);
		float angle = (float) ((float) Math.atan2(dy, dx) - Math.PI
				* transform.getRotation() / 180.0);
		float offsetX = distance * FloatMath.cos(angle) - dx
				+ (distance / transform.getScale() - distance) * FloatMath.cos(angle);
		float offsetY = distance * FloatMath.sin(angle) - dy
				+ (distance / transform.getScale() - distance) * FloatMath.sin(angle);

		x += offsetX + transform.getTranslateX();
		y += offsetY + transform.getTranslateY();
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public float getYAt(int pointer) {
		return getCurrentY();
	}

	@Override
	public float getCurrentX() {
		return x;
	}

	@Override
	public float getCurrentY() {
		return y;
	}

	@Override
	public int getAction() {
		return action;
	}

	@Override
	public int getPointerCount() {
		return 1;
	}

}
