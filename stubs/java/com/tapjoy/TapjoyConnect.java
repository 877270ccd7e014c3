package com.tapjoy;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the offer-wall SDK's connection. It shows no offers; it logs each call. Points the
 * player earns are handed in with earnPoints (by a test or the start script); getTapPoints then
 * reports the points earned since its last report to the notifier.
 */
public class TapjoyConnect
{
	private static final String TAG = "TapjoyConnect";
	private static TapjoyConnect instance;
	private int unreported = 0;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		Log.i(TAG, "requestTapjoyConnect appId=" + appId);
		if (instance == null)
		{
			instance = new TapjoyConnect();
		}
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void showOffers()
	{
		Log.i(TAG, "showOffers");
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		int points = unreported;
		unreported = 0;
		Log.i(TAG, "getTapPoints -> " + points);
		notifier.getUpdatePoints("points", points);
	}

	public void earnPoints(int points)
	{
		Log.i(TAG, "earnPoints " + points);
		unreported += points;
	}
}
