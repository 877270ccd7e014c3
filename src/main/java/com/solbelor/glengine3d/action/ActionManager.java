/*
 * Lazily created singleton that owns free lists of action groups and of each action type, and
 * attaches groups to UI nodes. Each play method reuses the node's group or takes one from the
 * pool, appends segments, stores the group on the node and starts it. Actions come back here
 * through their release overrides, and groups through ActionGroup.recycleAll. The alias methods at
 * the end only forward to the play methods.
 */
package com.solbelor.glengine3d.action;

import com.solbelor.glengine3d.ui.UiNode;

import java.util.ArrayList;

public class ActionManager {

	/**
	 * @Description 单件
	 */
	private static ActionManager instance;

	protected ActionManager() {
	}

	/**
	 * Creates the instance on first call; every pool lives on that one instance, so all obtain and
	 * recycle calls share the same free lists.
	 */
	public static ActionManager getInstance() {
		if (instance == null) {
			instance = new ActionManager();
		}
		return instance;
	}

	// group pool
	private ArrayList<ActionGroup> groups = new ArrayList<ActionGroup>();

	// Transform Action pool
	private ArrayList<Move2Action> move2Pool = new ArrayList<Move2Action>();

	private ArrayList<AlphaAction> alphaPool = new ArrayList<AlphaAction>();

	private ArrayList<RotateAction> rotatePool = new ArrayList<RotateAction>();

	private ArrayList<Move4Action> move4Pool = new ArrayList<Move4Action>();

	protected ActionGroup obtainGroup() {
		// Takes from the front of the free list, or allocates when it is empty; a recycled group
		// holds no actions because recycleAll empties its queues first.
		return groups.size() == 0 ? new ActionGroup() : groups.remove(0);
	}

	protected void recycleGroup(ActionGroup actionGroup) {
		groups.add(actionGroup);
	}

	protected Move2Action obtainMove2() {
		// A pooled action still carries its previous fields; the add methods always call an init
		// method, which resets remaining, the step values and the timing mode before use.
		return move2Pool.size() == 0 ? new Move2Action() : move2Pool.remove(0);
	}

	protected void recycleMove2(Move2Action move) {
		move2Pool.add(move);
	}

	protected AlphaAction obtainAlpha() {
		return alphaPool.size() == 0 ? new AlphaAction() : alphaPool.remove(0);
	}

	protected void recycleAlpha(AlphaAction alpha) {
		alphaPool.add(alpha);
	}

	protected RotateAction obtainRotate() {
		return rotatePool.size() == 0 ? new RotateAction()
				: rotatePool.remove(0);
	}

	protected void recycleRotate(RotateAction rotate) {
		rotatePool.add(rotate);
	}

	protected Move4Action obtainMove4() {
		return move4Pool.size() == 0 ? new Move4Action() : move4Pool.remove(0);
	}

	protected void recycleMove4(Move4Action move) {
		move4Pool.add(move);
	}

	/**
	 * Reuses the node's current group. New actions queue behind pending ones of the same kind,
	 * while different kinds run side by side.
	 */
	public void playRotate(UiNode node, int[] steps, float pivotX,
			float pivotY, float[] angles) {
		ActionGroup group = node.getActionGroup();
		if (group == null) {
			group = obtainGroup();
		}

		// start only sets the active flag, so calling it on a group that is already running leaves
		// its in-flight segments where they are.
		group.addRotate(steps, pivotX, pivotY, angles);
		node.setActionGroup(group);
		group.start();
	}

	public void playMove2(UiNode node, int[] steps, float[] values) {
		ActionGroup group = node.getActionGroup();
		if (group == null) {
			group = obtainGroup();
		}

		group.addMove2(steps, values);
		node.setActionGroup(group);
		group.start();
	}

	public void playMove2Absolute(UiNode node, int[] steps,
			float[] values) {
		ActionGroup group = node.getActionGroup();
		if (group == null) {
			group = obtainGroup();
		}

		group.addMove2Absolute(steps, values);
		node.setActionGroup(group);
		group.start();
	}

	public void playAlpha(UiNode node, int[] steps, float[] values) {
		ActionGroup group = node.getActionGroup();
		if (group == null) {
			group = obtainGroup();
		}

		group.addAlpha(steps, values);
		node.setActionGroup(group);
		group.start();
	}

	public void playMove4(UiNode node, int[] steps, float[][] values) {
		ActionGroup group = node.getActionGroup();
		if (group == null) {
			group = obtainGroup();
		}

		group.addMove4(steps, values);
		node.setActionGroup(group);
		group.start();
	}

	/**
	 * These aliases only forward: scaleTo drives the alpha queue and colorTo the four-value queue.
	 */
	public void moveTo(UiNode node, int[] steps, float[] values) {
		playMove2(node, steps, values);
	}

	public void slideTo(UiNode node, int[] steps, float[] values) {
		playMove2Absolute(node, steps, values);
	}

	public void scaleTo(UiNode node, int[] steps, float[] values) {
		playAlpha(node, steps, values);
	}

	public void colorTo(UiNode node, int[] steps, float[][] values) {
		playMove4(node, steps, values);
	}

	public void rotateAround(UiNode node, int[] steps, float pivotX,
			float pivotY, float[] angles) {
		playRotate(node, steps, pivotX, pivotY, angles);
	}
}
