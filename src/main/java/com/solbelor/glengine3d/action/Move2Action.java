/*
 * Moves a node along a straight line, snapping it to the start point when first is set and then
 * shifting it with relative moveBy calls. initRelative measures the segment in elapsed
 * milliseconds and initAbsolute in update calls. Both divide the distance by step to get the
 * per-unit offset.
 */
package com.solbelor.glengine3d.action;

import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.ui.UiNode;

public class Move2Action extends Action {

	private float startX, startY;
	private float stepX, stepY;

	@Override
	protected void release() {
		super.release();
		ActionManager.getInstance().recycleMove2(this);
	}

	public void initRelative(int step, float startX, float startY, float toX,
			float toY) {
		remaining = step;
		this.startX = startX;
		this.startY = startY;

		// e.g. (0,0) to (100,50) over 200 gives 0.5 and 0.25 per unit.
		stepX = (toX - startX) / step;
		stepY = (toY - startY) / step;
		timeBased = true;
	}

	public void initAbsolute(int step, float startX, float startY, float toX,
			float toY) {
		this.startX = startX;
		this.startY = startY;

		stepX = (toX - startX) / step;
		stepY = (toY - startY) / step;
		timeBased = false;
		remaining = step;
	}

	public boolean update(UiNode node) {
		boolean ended = false;

		if (first) {
			node.moveTo(startX, startY);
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
			// Position builds up through moveBy, so the end point is reached only if nothing else
			// moves the node meanwhile; the clamped factors over a segment sum to exactly step.
			node.moveBy(stepX * factor, stepY * factor);
		} else {
			remaining--;
			node.moveBy(stepX, stepY);
			if (remaining == 0) {
				ended = true;
			}
		}

		return ended;
	}
}
