package com.solbelor.glengine3d.framework;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's side of the engine's life cycle. GLRenderer calls onLoad on the GL thread when the
 * surface is first ready, onInit on the load thread, and onLoadFinished on the GL thread in the
 * first frame after loading. GLGameActivity calls onSuspend when paused and onRelease when
 * destroyed.
 */
public interface GameCallback
{
	void onLoad(GL10 gl);

	void onInit();

	void onLoadFinished();

	void onSuspend();

	void onRelease();
}
