/*
 * Rotates a node about a pivot, first applying the start angle and then adding relative increments
 * until the sweep is complete. init sets time-based mode and axis 1, so rotate is the node call
 * used. In time-based mode the last frame is clamped so that the increments add up to the full
 * sweep.
 */
package com.solbelor.glengine3d.action;

import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.ui.UiNode;

public class RotateAction extends Action {

	private float pivotX, pivotY;

	// selects the node call: 1 uses rotate, 2 uses rotateLocal
	private int axis;

	private float startAngle;
	private float angleStep;

	@Override
	protected void release() {
		super.release();
		ActionManager.getInstance().recycleRotate(this);
	}

	public void init(int step, float pivotX, float pivotY, float fromAngle,
			float toAngle) {
		timeBased = true;

		remaining = step;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.startAngle = fromAngle;
		// e.g. from 0 to 90 over 300 ms gives 0.3 per millisecond.
		this.angleStep = (toAngle - startAngle) / step;

		axis = 1;
	}

	public boolean update(UiNode node) {
		boolean ended = false;

		if (first) {
			// An axis other than 1 or 2 rotates nothing, but the update still counts remaining
			// down and ends normally.
			switch (axis) {
			case 1:
				node.rotate(startAngle, pivotX, pivotY);
				break;
			case 2:
				node.rotateLocal(startAngle, pivotX, pivotY);
				break;
			default:
				break;
			}
			first = false;
		}

		if (timeBased) {
			int factor = (int) GameTimer.getTimeMillis();
			if (remaining - factor < 0) {
				factor = remaining;
				remaining = 0;
				ended = true;
			} else {
				remaining -= factor;
			}
			switch (axis) {
			case 1:
				node.rotate(angleStep * factor, pivotX, pivotY);
				break;
			case 2:
				node.rotateLocal(angleStep * factor, pivotX, pivotY);
				break;
			default:
				break;
			}
		} else {
			// Frame mode: each call is one unit, so the segment ends after exactly step calls.
			remaining--;
			switch (axis) {
			case 1:
				node.rotate(angleStep, pivotX, pivotY);
				break;
			case 2:
				node.rotateLocal(angleStep, pivotX, pivotY);
				break;
			default:
				break;
			}
			if (remaining == 0) {
				ended = true;
			}
		}

		return ended;
	}
}
