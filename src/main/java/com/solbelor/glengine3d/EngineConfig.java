package com.solbelor.glengine3d;

/**
 * Engine switches. The activity calls init before the game's initGame, which may then change
 * them. frameRate is the target frame rate the renderer paces itself to when fixedFrameRate is
 * set.
 */
public class EngineConfig
{
	public static boolean limitedDraw;

	public static boolean fixedFrameRate;

	public static boolean debugMode;

	public static boolean cullingEnabled;

	public static boolean fullScreen;

	public static int frameRate;

	/**
	 * Restores the defaults; the switches are static and outlive an activity.
	 */
	public static void init()
	{
		limitedDraw = true;
		fixedFrameRate = true;
		debugMode = false;
		cullingEnabled = false;
		fullScreen = false;
		frameRate = 30;
	}
}
