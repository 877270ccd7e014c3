package com.solbelor.bannerad;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbelor.ads.api.model.AdUpgrade;

/**
 * Keeps an upgrade notice that came too late to show, for the next launch.
 */
public class InterstitialAdHelper {
	private final static String PREFS = "banner_ad_interstitial";

	public static void saveInterstitial(Context context, AdUpgrade upgrade) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("version", upgrade.version)
				.putString("title", upgrade.title)
				.putString("content", upgrade.content).commit();
	}

	public static AdUpgrade loadInterstitialConfig(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		AdUpgrade upgrade = new AdUpgrade();
		upgrade.version = prefs.getInt("version", 0);
		upgrade.title = prefs.getString("title", "");
		upgrade.content = prefs.getString("content", "");
		return upgrade;
	}

	public static boolean hasInterstitial(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.contains("version");
	}

	public static void clearInterstitial(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}
}
