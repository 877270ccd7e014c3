package com.solbelor.ads;

public class AdManager {
	/**
	 * Shows with the chance weight (0 to 1), otherwise skips.
	 */
	public static void showWithListener(float weight, GoogleAdListener listener) {
		if (Math.random() < weight) {
			listener.onShow();
		} else {
			listener.onSkip();
		}
	}
}
