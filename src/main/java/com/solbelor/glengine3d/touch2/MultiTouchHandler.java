package com.solbelor.glengine3d.touch2;

import android.util.FloatMath;
import android.view.MotionEvent;
import com.solbelor.glengine3d.config.GameConfig;
import com.solbelor.glengine3d.camera.ScreenTransform;

/**
 * Support MotionEvent.ACTION_MASK,MotionEvent.ACTION_POINTER_DOWN,MotionEvent.ACTION_POINTER_UP,
 * ACTION_DOWN,ACTION_UP,ACTION_MOVE
 */
public class MultiTouchHandler extends SingleTouchHandler {
	/**
	 * The per-pointer arrays are sized from this when an instance is built, so a later change
	 * affects only new instances.
	 */
	protected static int maxPointers = 2;

	private float[] xs = new float[maxPointers];
	private float[] ys = new float[maxPointers];

	private int[] pointerIds = new int[maxPointers];

	@Override
	public float getX() {
		return xs[0];
	}

	@Override
	public float getXAt(int pointer) {
		return xs[pointer];
	}

	/**
	 * The event is from android device screen,so need change these event's x & y to design
	 * coordinate system.
	 *
	 * We also need change all event's x & y for pointerIds.
	 *
	 * @param event
	 *            An original motion event.
	 */
	@Override
	public void onMotionEvent(MotionEvent event) {
		// Masking removes the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// compare equal whichever finger caused them.
		action = event.getAction() & MotionEvent.ACTION_MASK;
		// Pointers beyond maxPointers are dropped so the fixed arrays are never overrun.
		pointerCount = Math.min(maxPointers, event.getPointerCount());
		for (int i = 0; i < pointerCount; i++) {
			pointerIds[i] = event.getPointerId(i);
			xs[i] = event.getX(i) / GameConfig.scaleX;
			// Division runs before subtraction, flipping Y to a bottom origin: with designHeight
			// 480 and scaleY 2, screen y 100 becomes 430.
			ys[i] = GameConfig.designHeight - event.getY(i)
					/ GameConfig.scaleY;
		}
		// x and y follow the pointer that caused this action, while getX and getY return pointer
		// 0.
		x = event.getX(event.getActionIndex()) / GameConfig.scaleX;
		y = GameConfig.designHeight - event.getY(event.getActionIndex())
				/ GameConfig.scaleY;
		pointerId = event.getPointerId(event.getActionIndex());
	}

	/**
	 * Apply a screen transform to this motion event. x & y need to be changed.
	 *
	 * TODO this code is duplication with
	 * {@link SingleTouchHandler#applyTransform(ScreenTransform)}
	 */
	@Override
	public void applyTransform(ScreenTransform transform) {
		// The superclass transforms the action pointer's x and y, and the loop repeats the
		// transform for every pointer slot.
		super.applyTransform(transform);

		// TODO refactor this code,testable.
		for (int i = 0; i < pointerIds.length; i++) {
			float dx = xs[i] - GameConfig.designWidth / 2f;
			float dy = ys[i] - GameConfig.designHeight / 2f;
			float distance = (float) Math.hypot(dx, dy);
			float angle = (float) ((float) Math.atan2(dy, dx) - Math.PI
					* transform.getRotation() / 180.0);
			float offsetX = distance * FloatMath.cos(angle) - dx
					+ (distance / transform.getScale() - distance)
					* FloatMath.cos(angle);
			float offsetY = distance * FloatMath.sin(angle) - dy
					+ (distance / transform.getScale() - distance)
					* FloatMath.sin(angle);

			xs[i] += offsetX + transform.getTranslateX();
			ys[i] += offsetY + transform.getTranslateY();
		}
	}

	@Override
	public float getY() {
		return ys[0];
	}

	@Override
	public float getYAt(int pointer) {
		return ys[pointer];
	}

	@Override
	public int getAction() {
		return action;
	}

	@Override
	public int getPointerCount() {
		return pointerCount;
	}
}
