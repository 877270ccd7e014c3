package com.gamemenu.engine;

import android.util.Log;

/**
 * Stand-in for the outside ad SDK (banner, interstitial, exit screen, more games, rate). It shows
 * nothing; each call is logged under the tag "SDK".
 */
public class SDK
{
	private static final String TAG = "SDK";

	public static void onShowBanner()
	{
		Log.i(TAG, "onShowBanner");
	}

	public static void onShowInteristitial()
	{
		Log.i(TAG, "onShowInteristitial");
	}

	public static void onExit()
	{
		Log.i(TAG, "onExit");
	}

	public static void onShowMore()
	{
		Log.i(TAG, "onShowMore");
	}

	public static void onRate()
	{
		Log.i(TAG, "onRate");
	}

	public static void onGamePause()
	{
		Log.i(TAG, "onGamePause");
	}
}
