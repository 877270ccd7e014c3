/*
 * AdManager.showWithListener calls exactly one of these per call: onShow or onSkip.
 */
package com.solbelor.ads;

public interface GoogleAdListener {
	void onShow();

	void onSkip();
}
