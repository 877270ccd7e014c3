/*
 * Routes offer-wall and interstitial requests from a host activity into ad SDKs through static
 * helpers. initOfferWall stores the activity, registers a Tapjoy display with AdManager under
 * AdConfig.offerWallTapjoyWeight, and then triggers an interstitial. The show and query methods
 * call into the SDKs and print a caught exception instead of throwing it.
 */
package com.solbelor.offerwall.gl3d;

import android.app.Activity;
import android.content.Context;

import com.solbelor.adconfig.AdConfig;
import com.solbelor.ads.AdManager;
import com.solbelor.ads.GoogleAdListener;
import com.gamemenu.engine.SDK;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

public class OfferWall {
	/**
	 * Set by initOfferWall and shared by every static method here.
	 */
	public static Activity activity;

	public static void initOfferWall(Activity activity, String adId) {
		OfferWall.activity = activity;
		initTapjoy(activity, adId);

		notifyInterstitial(activity);
	}

	public static void initOfferWallExtra(Activity activity, String key,
			String secret) {
	}

	private static void notifyInterstitial(Context context) {
		SDK.onShowInteristitial();
	}

	public static void showTapjoyOffers(TapjoyNotifier notifier) {
		try {
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 1999 is what the activity's onActivityResult receives for this launch. A
	 * RuntimeException raised while building or starting it is only printed.
	 */
	public static void showSponsorPayOffers(final Activity activity, String adId) {
		try {
			activity.startActivityForResult(com.sponsorpay.publisher.a_2.a(
					activity, true), 1999);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public static void showSponsorPayWithCallback(final Activity activity,
			String adId, String callbackDomain) {
		try {
			// The activity must implement the cast interface. Otherwise the ClassCastException is
			// caught below and only printed.
			com.sponsorpay.publisher.a_2.a(
					activity, (com.sponsorpay.publisher.a.b) activity);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	public static void queryTapPoints(TapjoyNotifier notifier) {
		try {
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(notifier);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initTapjoy(final Activity activity, String adId) {

		AdManager.showWithListener(AdConfig.offerWallTapjoyWeight,
				new GoogleAdListener() {
			@Override
			public void onShow() {
				// The cast runs before showTapjoyOffers' try block, so an activity that does not
				// implement TapjoyNotifier throws here. The offers open only when AdManager calls
				// onShow; onSkip does nothing.
				OfferWall.showTapjoyOffers((TapjoyNotifier) activity);
			}

			@Override
			public void onSkip() {
			}
		});
	}

}
