package com.solbelor.glengine3d.action;

/**
 * One segment of an action queue. remaining counts milliseconds when timeBased, else frames;
 * first makes the segment snap the node to its start value on its first update.
 */
public abstract class Action {

	int remaining;

	boolean timeBased;

	boolean first;

	/**
	 * Clears the state before the action goes back to its pool.
	 */
	protected void release() {
		remaining = 0;
		first = false;
	}
}
