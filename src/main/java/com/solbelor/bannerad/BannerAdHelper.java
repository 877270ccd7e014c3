/*
 * Stores an AdMessage in a private SharedPreferences file under the keys version, title and
 * content, and reads it back. The package-private save, load, has and clear take the file name as
 * a parameter, so InterstitialAdHelper reuses them with its own file.
 */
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
		save(context, PREFS, message);
	}

	public static AdMessage loadBannerConfig(Context context) {
		return load(context, PREFS, new AdMessage());
	}

	public static boolean hasBanner(Context context) {
		return has(context, PREFS);
	}

	public static void clearBanner(Context context) {
		clear(context, PREFS);
	}

	/**
	 * commit writes to disk before returning.
	 */
	static void save(Context context, String prefs, AdMessage message) {
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
				.putInt("version", message.version)
				.putString("title", message.title)
				.putString("content", message.content).commit();
	}

	/**
	 * Fills the object the caller passes in, so an AdUpgrade comes back as its own type; missing
	 * keys give version 0 and empty texts.
	 */
	static <T extends AdMessage> T load(Context context, String prefs, T message) {
		SharedPreferences stored = context.getSharedPreferences(prefs,
				Context.MODE_PRIVATE);
		message.version = stored.getInt("version", 0);
		message.title = stored.getString("title", "");
		message.content = stored.getString("content", "");
		return message;
	}

	/**
	 * Only the version key is checked: save always writes it and clear removes it.
	 */
	static boolean has(Context context, String prefs) {
		return context.getSharedPreferences(prefs, Context.MODE_PRIVATE)
				.contains("version");
	}

	static void clear(Context context, String prefs) {
		context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}
}
