/*
 * Told when an ad view closes; AdPopup calls it on dismiss.
 */
package com.solbelor.bannerad;

public interface AdListener {
	void onAdClosed();
}
