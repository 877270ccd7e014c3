/*
 * Downloads an ad's banner image into a hidden folder on external storage and adds the ad to a
 * caller-supplied list. The file is named after the ad's package and the orientation chosen at
 * construction. The ad goes to the front of the list unless an entry with the same package name is
 * already there. The list is changed in place, and an IOException is only printed.
 */
package com.solbelor.bannerad.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.solbelor.util.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AdImageSaver {
	private Context context;
	private SharedPreferences prefs;
	private boolean portrait;

	public AdImageSaver(Context context, boolean portrait) {
		this.context = context;
		this.portrait = portrait;
		prefs = this.context.getSharedPreferences(
				"game_ad_version_preference", Context.MODE_PRIVATE);
	}

	public void saveAd(AdEntry ad, ArrayList<AdEntry> ads) {
		if (ad == null)
			return;
		String pathPrefix = Environment.getExternalStorageDirectory()
				+ "/.gameAd/" + ad.packageName;
		String realName = portrait ? pathPrefix + "_PORTRAIT" + ".jpg"
				: pathPrefix + "_LANDSCAPE" + ".jpg";

		try {
			File baseDir = new File(Environment.getExternalStorageDirectory(),
					".gameAd");
			// Canonical paths reject package names with ".." or separators; e.g. "../x" resolves
			// to the storage root and returns before any download.
			if (!isInsideDir(baseDir, new File(realName))) {
				return;
			}
			DownloadUtil.download(ad.imageLink, realName, true);

			boolean isNew = true;
			// The loop has no break, so it scans the whole list; a repeated package keeps its old
			// entry and position.
			for (AdEntry oldAd : ads) {
				if (oldAd.packageName.equals(ad.packageName)) {
					isNew = false;
				}
			}
			if (isNew) {
				ads.add(0, ad);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The appended separator stops a sibling such as ".gameAdX" from passing the prefix test;
	 * canonicalisation errors propagate to saveAd's catch.
	 */
	private static boolean isInsideDir(File baseDir, File file)
			throws IOException {
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
}
