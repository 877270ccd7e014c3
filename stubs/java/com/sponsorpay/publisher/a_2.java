package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the second offer wall's entry points: the offer-wall screen intent and the
 * currency request. It opens nothing; each call is logged.
 */
public class a_2
{
	private static final String TAG = "SponsorPay";

	public static Intent a(Activity activity, boolean showCloseButton)
	{
		Log.i(TAG, "offer wall intent, close button " + showCloseButton);
		return new Intent(Intent.ACTION_VIEW);
	}

	public static void a(Activity activity, com.sponsorpay.publisher.a.b listener)
	{
		Log.i(TAG, "currency request");
	}
}
