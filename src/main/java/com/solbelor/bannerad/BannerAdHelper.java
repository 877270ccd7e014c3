package com.solbelor.bannerad;

import android.content.Context;
import android.content.SharedPreferences;

import com.solbelor.ads.api.model.AdMessage;

/**
 * Keeps a server message that came too late to show, for the next launch.
 */
public class BannerAdHelper {
	private final static String PREFS = "banner_ad_message";

	public static void saveBanner(Context context, AdMessage message) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("version", message.version)
				.putString("title", message.title)
				.putString("content", message.content).commit();
	}

	public static AdMessage loadBannerConfig(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		AdMessage message = new AdMessage();
		message.version = prefs.getInt("version", 0);
		message.title = prefs.getString("title", "");
		message.content = prefs.getString("content", "");
		return message;
	}

	public static boolean hasBanner(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.contains("version");
	}

	public static void clearBanner(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}
}
