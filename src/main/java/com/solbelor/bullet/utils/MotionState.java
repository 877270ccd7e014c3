/*
 * Holds a body's worldTransform and resultSimulation transforms. DynamicWorld.step calls
 * doCallback after each body's native result call, and doCallback passes resultSimulation to an
 * optional handler.
 */
package com.solbelor.bullet.utils;

public class MotionState {
	private SyncGraphicsHandler _handler = null;

	public final Transform worldTransform = new Transform();

	/**
	 * Final, so the handler receives the same Transform object on every step.
	 */
	public final Transform resultSimulation = new Transform();

	public void doCallback() {
		if (_handler != null) {

			_handler.syncGraphics(resultSimulation);
		}
	}

	public void setSyncGraphicsHandler(SyncGraphicsHandler handler) {
		_handler = handler;
	}

	public static abstract class SyncGraphicsHandler {
		public abstract void syncGraphics(Transform newTrans);
	}
}
