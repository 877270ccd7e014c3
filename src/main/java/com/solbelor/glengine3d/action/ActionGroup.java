/*
 * Holds four per-node queues of pooled animation segments (2D moves, alpha, rotation and
 * four-value color) and advances them together, one update call per frame. Each add method splits
 * a keyframe list into consecutive segments taken from the ActionManager pools. update runs only
 * the head of each queue, so different kinds run side by side while segments of one kind run in
 * order. Nothing advances until start sets the active flag. When every queue is empty, the group
 * stops itself, releases its actions and returns itself to the manager's pool.
 */
package com.solbelor.glengine3d.action;

import com.solbelor.glengine3d.ui.UiNode;

import java.util.ArrayList;

public class ActionGroup {

	private ArrayList<Move2Action> move2s = new ArrayList<Move2Action>();

	private ArrayList<AlphaAction> alphas = new ArrayList<AlphaAction>();

	private ArrayList<Move4Action> move4s = new ArrayList<Move4Action>();

	private ArrayList<RotateAction> rotates = new ArrayList<RotateAction>();

	/**
	 * Set by start and cleared by stop; while false, update returns false and leaves every queue
	 * untouched.
	 */
	private boolean active = false;

	protected ActionGroup() {
	}

	/**
	 * Releases every queued action, which puts it back in its pool, then hands this group to the
	 * manager, where the next obtainGroup may return it.
	 */
	private void recycleAll() {
		while (move2s.size() != 0) {
			move2s.remove(0).release();
		}
		while (alphas.size() != 0) {
			alphas.remove(0).release();
		}
		while (rotates.size() != 0) {
			rotates.remove(0).release();
		}
		while (move4s.size() != 0) {
			move4s.remove(0).release();
		}

		ActionManager.getInstance().recycleGroup(this);
	}

	public void start() {
		active = true;
	}

	/* add actions */
	public void addRotate(int[] steps, float pivotX, float pivotY, float[] angles) {
		// n steps need n+1 keyframe angles; e.g. steps {100,200} with angles {0,90,180} gives
		// segments 0→90 over 100 and 90→180 over 200.
		if (steps.length + 1 != angles.length) {
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < steps.length; i++) {
			RotateAction rotate = ActionManager.getInstance().obtainRotate();
			rotate.init(steps[i], pivotX, pivotY, angles[i], angles[i + 1]);
			// Only the first segment snaps the node to its start value. Later segments
			// continue from where the previous one ended.
			if (i == 0) {
				rotate.first = true;
			}

			rotates.add(rotate);
		}
	}

	public void addMove2(int[] steps, float[] values) {
		// Values are flattened x,y pairs, so n steps need 2(n+1) floats; segment i starts at pair
		// i and ends at pair i+1, e.g. steps {10} with {0,0,50,20} goes from (0,0) to (50,20).
		if ((steps.length + 1) * 2 != values.length) {
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < steps.length; i++) {
			Move2Action move2 = ActionManager.getInstance().obtainMove2();
			move2.initRelative(steps[i], values[i * 2], values[i * 2 + 1],
					values[i * 2 + 2], values[i * 2 + 3]);
			if (i == 0) {
				move2.first = true;
			}

			move2s.add(move2);
		}
	}

	public void addMove2Absolute(int[] steps, float[] values) {
		if ((steps.length + 1) * 2 != values.length) {
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < steps.length; i++) {
			Move2Action move2 = ActionManager.getInstance().obtainMove2();
			// Same layout as addMove2, but initAbsolute counts update calls instead of elapsed
			// milliseconds.
			move2.initAbsolute(steps[i], values[i * 2], values[i * 2 + 1],
					values[i * 2 + 2], values[i * 2 + 3]);
			if (i == 0) {
				move2.first = true;
			}

			move2s.add(move2);
		}
	}

	public void addAlpha(int[] steps, float[] values) {
		if (steps.length + 1 != values.length) {
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < steps.length; i++) {
			AlphaAction alpha = ActionManager.getInstance().obtainAlpha();
			alpha.init(steps[i], values[i], values[i + 1]);
			if (i == 0) {
				alpha.first = true;
			}

			alphas.add(alpha);
		}
	}

	public void addMove4(int[] steps, float[][] values) {
		// Only the outer length is checked here; Move4Action.init reads indices 0 to 3 of each
		// keyframe array.
		if (steps.length + 1 != values.length) {
			throw new IllegalArgumentException();
		}

		for (int i = 0; i < steps.length; i++) {
			Move4Action move4 = ActionManager.getInstance().obtainMove4();
			move4.init(steps[i], values[i], values[i + 1]);
			if (i == 0) {
				move4.first = true;
			}

			move4s.add(move4);
		}
	}

	/**
	 * Each call advances the head of each queue once. A head that reports completion is released,
	 * and the next segment of that kind starts on the following call. Returns true only on the
	 * call that drains all four queues, after the group has already been recycled.
	 */
	public boolean update(UiNode node) {
		if (active) {

			if (move2s.size() != 0) {
				boolean update = move2s.get(0).update(node);
				if (update) {
					move2s.remove(0).release();
				}
			}

			if (alphas.size() != 0) {
				boolean update = alphas.get(0).update(node);
				if (update) {
					alphas.remove(0).release();
				}
			}

			if (rotates.size() != 0) {
				boolean update = rotates.get(0).update(node);
				if (update) {
					rotates.remove(0).release();
				}
			}

			if (move4s.size() != 0) {
				boolean update = move4s.get(0).update(node);
				if (update) {
					move4s.remove(0).release();
				}
			}

			if (move2s.size() == 0 && alphas.size() == 0 && move4s.size() == 0
					&& rotates.size() == 0) {
				stop();
				return true;
			}

		}
		return false;
	}

	public void stop() {
		active = false;
		recycleAll();
	}
}
