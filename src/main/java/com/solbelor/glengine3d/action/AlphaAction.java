/*
 * Interpolates a single alpha value from start to end and applies it to a node, spread over a
 * duration in milliseconds or, outside time-based mode, one step per update. init always selects
 * time-based mode and the non-first channel, so applyAlpha is the call used.
 */
package com.solbelor.glengine3d.action;

import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.ui.UiNode;

public class AlphaAction extends Action {

	private boolean useFirstChannel;

	private float value;

	/**
	 * Change per millisecond in time-based mode, or per update otherwise; e.g. start 0, end 1 and
	 * step 500 give 0.002.
	 */
	private float step;

	@Override
	protected void release() {
		super.release();
		ActionManager.getInstance().recycleAlpha(this);
	}

	public void init(int step, float start, float end) {
		remaining = step;
		this.useFirstChannel = false;
		timeBased = true;
		this.value = start;
		this.step = (end - start) / step;
	}

	public boolean update(UiNode node) {
		boolean ended = false;

		// Only a segment marked first snaps the node to its start value.
		if (first) {
			if (useFirstChannel) {
				node.applyFirstAlpha(value);
			} else {
				node.applyAlpha(value);
			}
			first = false;
		}

		if (timeBased) {
			int factor = (int) GameTimer.getTimeMillis();
			// When this frame's elapsed time exceeds what remains, factor is clamped so the
			// segment ends exactly on end; e.g. remaining 30 with a 50 ms frame advances by 30
			// units and ends.
			if (remaining - factor < 0) {
				factor = remaining;
				remaining = 0;
				ended = true;
			} else {
				remaining -= factor;
			}
			if (useFirstChannel) {
				node.applyFirstAlpha(1 / (value));
				value += step * factor;
				node.applyFirstAlpha(value);
			} else {
				node.applyAlpha(1 / (value));
				value += step * factor;
				node.applyAlpha(value);
			}
		} else {
			if (useFirstChannel) {
				node.applyFirstAlpha(1 / (value));
				value += step;
				--remaining;
				node.applyFirstAlpha(value);
			} else {
				node.applyAlpha(1 / (value));
				value += step;
				--remaining;
				node.applyAlpha(value);
			}
			if (remaining == 0) {
				ended = true;
			}
		}

		return ended;
	}
}
