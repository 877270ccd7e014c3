package com.solbelor.bannerad;

import android.content.Context;

import com.solbelor.ads.api.model.AdUpgrade;

/**
 * Keeps an upgrade notice that came too late to show, for the next launch.
 */
public class InterstitialAdHelper {
	private final static String PREFS = "banner_ad_interstitial";

	public static void saveInterstitial(Context context, AdUpgrade upgrade) {
		BannerAdHelper.save(context, PREFS, upgrade);
	}

	public static AdUpgrade loadInterstitialConfig(Context context) {
		return BannerAdHelper.load(context, PREFS, new AdUpgrade());
	}

	public static boolean hasInterstitial(Context context) {
		return BannerAdHelper.has(context, PREFS);
	}

	public static void clearInterstitial(Context context) {
		BannerAdHelper.clear(context, PREFS);
	}
}
