package com.solbelor.glengine3d.action;

import com.solbelor.glengine3d.timer.GameTimer;
import com.solbelor.glengine3d.ui.UiNode;

public class AlphaAction extends Action {

	private boolean useFirstChannel;

	private float value;

	private float step;

	@Override
	protected void release() {
		super.release();
		ActionManager.getInstance().recycleAlpha(this);
	}

	/**
	 * Time-based over step milliseconds. For example, 0.5 to 1 over 250 ms changes by 0.002 per
	 * ms. useFirstChannel is reset, so applyAlpha is used.
	 */
	public void init(int step, float start, float end) {
		remaining = step;
		this.useFirstChannel = false;
		timeBased = true;
		this.value = start;
		this.step = (end - start) / step;
	}

	public boolean update(UiNode renderer) {
		boolean ended = false;

		if (first) {
			if (useFirstChannel) {
				renderer.applyFirstAlpha(value);
			} else {
				renderer.applyAlpha(value);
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
			if (useFirstChannel) {
				renderer.applyFirstAlpha(1 / (value));
				value += step * factor;
				renderer.applyFirstAlpha(value);
			} else {
				// Applies the reciprocal of the current value before the new one, so value must
				// not be zero here.
				renderer.applyAlpha(1 / (value));
				value += step * factor;
				renderer.applyAlpha(value);
			}
		} else {
			if (useFirstChannel) {
				renderer.applyFirstAlpha(1 / (value));
				value += step;
				--remaining;
				renderer.applyFirstAlpha(value);
			} else {
				renderer.applyAlpha(1 / (value));
				value += step;
				--remaining;
				renderer.applyAlpha(value);
			}
			if (remaining == 0) {
				ended = true;
			}
		}

		return ended;
	}
}
