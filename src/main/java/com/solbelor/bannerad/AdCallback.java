package com.solbelor.bannerad;

/**
 * Runs when the player confirms leaving the game.
 */
public interface AdCallback {
	void onComplete();
}
