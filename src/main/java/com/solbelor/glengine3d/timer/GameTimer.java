/*
 * Holds one static millisecond value set from outside; every getter returns that value, either as
 * milliseconds or divided by 1000 as seconds.
 */
package com.solbelor.glengine3d.timer;

public class GameTimer {
	private static long timeMillis;

	public static long getTimeMillis() {
		return timeMillis;
	}

	public static void setTimeMillis(long timeMillis) {
		GameTimer.timeMillis = timeMillis;
	}

	public static float getTimeSeconds() {
		return timeMillis / 1000f;
	}

	public static long getDeltaMillis() {
		return timeMillis;
	}

	public static float getDelta() {
		return getTimeSeconds();
	}

	public static float getDeltaSeconds() {
		return getTimeSeconds();
	}
}
