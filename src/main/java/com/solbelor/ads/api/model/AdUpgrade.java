package com.solbelor.ads.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An upgrade notice for app versions below version. JSON: {"version":int,"title":"","content":""}.
 */
public class AdUpgrade {
	public int version;
	public String title;
	public String content;

	public static AdUpgrade parse(JSONObject json) throws JSONException {
		AdUpgrade upgrade = new AdUpgrade();
		upgrade.version = json.getInt("version");
		upgrade.title = json.optString("title");
		upgrade.content = json.optString("content");
		return upgrade;
	}
}
