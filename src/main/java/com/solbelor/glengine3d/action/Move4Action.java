/*
 * Interpolates four color components from one array to another and writes them with setColor.
 * Unlike the other actions, it keeps the current values itself and sets absolute colors rather
 * than deltas. init selects frame-count mode, so each update advances by exactly one step.
 */
package com.solbelor.glengine3d.action;

import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.ui.UiNode;

public class Move4Action extends Action {

	private float curX, curY, curZ, curW;

	private float stepX, stepY, stepZ, stepW;

	@Override
	protected void release() {
		super.release();
		ActionManager.getInstance().recycleMove4(this);
	}

	/**
	 * from and to need at least four elements; e.g. from {1,1,1,1} to {1,1,1,0} over 4 updates
	 * lowers the fourth value by 0.25 per call.
	 */
	public void init(int step, float[] from, float[] to) {
		this.remaining = step;
		curX = from[0];
		curY = from[1];
		curZ = from[2];
		curW = from[3];

		stepX = (to[0] - curX) / step;
		stepY = (to[1] - curY) / step;
		stepZ = (to[2] - curZ) / step;
		stepW = (to[3] - curW) / step;

		timeBased = false;
	}

	public boolean update(UiNode node) {
		boolean ended = false;

		if (first) {
			node.setColor(curX, curY, curZ, curW);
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
			curX += stepX * factor;
			curY += stepY * factor;
			curY += stepY * factor;
			curW += stepW * factor;
			node.setColor(curX, curY, curZ, curW);
		} else {
			remaining--;
			curX += stepX;
			curY += stepY;
			curZ += stepZ;
			curW += stepW;
			node.setColor(curX, curY, curZ, curW);
			// After step calls, the stored values equal the target up to float rounding.
			if (remaining == 0) {
				ended = true;
			}
		}

		return ended;
	}
}
