package com.solbelor.glengine3d.log;

import android.util.Log;

/**
 * The engine's static log facade; writes to the Android log while enabled.
 */
public class Logger
{
	private static final String TAG = "glengine3d";

	public static boolean enabled = false;

	public static boolean fpsEnabled = false;

	public static boolean debug = false;

	public static void log(String msg)
	{
		if (enabled) Log.i(TAG, msg);
	}

	public static void info(String msg)
	{
		if (enabled) Log.i(TAG, msg);
	}

	/**
	 * Logs only while both enabled and debug are set.
	 */
	public static void debug(String msg)
	{
		if (enabled && debug) Log.d(TAG, msg);
	}

	public static void warn(String msg)
	{
		if (enabled) Log.w(TAG, msg);
	}

	public static void error(String msg)
	{
		Log.e(TAG, msg);
	}
}
