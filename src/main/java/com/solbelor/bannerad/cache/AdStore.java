/*
 * Keeps the ad list persisted in a private SharedPreferences file and finds each ad's cached
 * banner image on external storage. The constructor loads the list at once. saveAds writes it back
 * as an index entry holding a JSON array of package names, plus one entry per package, keyed by
 * that name, holding its links and show count. In debug mode the constructor returns early,
 * leaving prefs null and the list empty.
 */
package com.solbelor.bannerad.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.solbelor.util.GameConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStore {
	private Context context;
	private SharedPreferences prefs;
	private boolean portrait;

	/**
	 * Holds the last drawable returned by getBanner; only getBanner writes it.
	 */
	private Drawable cachedDrawable = null;
	private ArrayList<AdEntry> ads = new ArrayList<AdEntry>();

	public AdStore(Context context, boolean portrait) {
		if (GameConfig.isDebugMode()) {
			return;
		}
		this.context = context;
		this.portrait = portrait;
		prefs = this.context.getSharedPreferences(
				"game_ad_version_preference", Context.MODE_PRIVATE);
		reload();
	}

	private void reload() {
		loadSafely();
	}

	/**
	 * Any parse failure clears the list, so entries added before the failing one are discarded too
	 * and loading is all or nothing.
	 */
	private void loadSafely() {
		try {
			parseAds();
		} catch (JSONException e) {
			ads.clear();
		}
	}

	private void parseAds() throws JSONException {
		JSONObject packageNameJson = new JSONObject(prefs.getString(
				"game_ad_package_name_json_arr", ""));
		JSONArray packageNameArr = packageNameJson
				.getJSONArray("package_name_json_key");

		int adNumber = packageNameArr.length();

		// Each package name is its own preference key; a name with no saved record or a missing
		// field throws and empties the list through loadSafely.
		for (int i = 0; i < adNumber; i++) {
			AdEntry ad = new AdEntry();
			ad.packageName = packageNameArr.getString(i);
			JSONObject infoJson = new JSONObject(prefs.getString(
					ad.packageName, ""));
			ad.marketLink = infoJson
					.getString("market_link_json_key");
			ad.httpLink = infoJson
					.getString("http_link_json_key");
			ad.imageLink = infoJson
					.getString("image_link_json_key");
			ad.shownCount = infoJson.getInt("show_count_json_key");
			ads.add(ad);
		}
	}

	/**
	 * Builds the same path AdImageSaver writes to, so the orientation must match the one used when
	 * saving; returns null when the name leaves the folder or no file exists.
	 */
	public Drawable getBanner(String packageName) {
		String pathPrefix = Environment.getExternalStorageDirectory()
				+ "/.gameAd/" + packageName;
		String realName = portrait ? pathPrefix + "_PORTRAIT" + ".jpg"
				: pathPrefix + "_LANDSCAPE" + ".jpg";

		File baseDir = new File(Environment.getExternalStorageDirectory(),
				".gameAd");
		if (!isInsideDir(baseDir, new File(realName))) {
			return null;
		}
		cachedDrawable = IconCache.loadDrawable(realName);
		return cachedDrawable;
	}

	/**
	 * Unlike AdImageSaver's version, a canonicalisation failure counts as outside the folder
	 * instead of being thrown.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the live list, so callers that change it change the store's list.
	 */
	public ArrayList<AdEntry> getAds() {
		return ads;
	}

	/**
	 * Each ad's record is committed before the index, once per ad; index order follows the list,
	 * so an ad at position 0 loads first next time. Records of packages dropped from the list stay
	 * in the preferences but are no longer reachable from the index.
	 */
	public void saveAds(ArrayList<AdEntry> ads) throws JSONException {
		JSONObject packageNameJson = new JSONObject();
		JSONArray packageNamesArr = new JSONArray();

		for (int i = 0; i < ads.size(); i++) {
			AdEntry ad = ads.get(i);

			packageNamesArr.put(ad.packageName);

			JSONObject infoJson = new JSONObject();
			infoJson.put("market_link_json_key", ad.marketLink);
			infoJson.put("http_link_json_key", ad.httpLink);
			infoJson.put("image_link_json_key", ad.imageLink);
			infoJson.put("show_count_json_key", ad.shownCount);
			prefs.edit().putString(ad.packageName, infoJson.toString())
					.commit();
		}
		packageNameJson.put("package_name_json_key",
				packageNamesArr);
		prefs.edit()
				.putString("game_ad_package_name_json_arr",
						packageNameJson.toString()).commit();
	}
}
