/*
 * Turns a JSON array of ad objects into a list of AdInfo, one per element and in array order.
 * parse throws JSONException when an element is not an object or lacks packageName, so a single
 * bad entry fails the whole list.
 */
package com.solbelor.ads.api.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad of the server's list. The JSON keys are the field names; a missing text key reads as "".
 */
public class AdInfo {
	public String packageName;
	public String title;
	public String description;
	public String promoTitle;
	public String promoDesc;
	public String iconUrl;
	public String bannerUrl;
	public String localeImageUrl;
	public String defaultImageUrl;
	public String marketLink;
	public String httpLink;
	public String linkUrl;
	public String trackingId;
	public boolean needNotification;
	public boolean appearOnce;
	public boolean clearable;

	/**
	 * Builds a new list on every call; an empty array gives an empty list, not null.
	 */
	public static List<AdInfo> parse(JSONArray array) throws JSONException {
		List<AdInfo> list = new ArrayList<AdInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			AdInfo info = new AdInfo();
			// packageName is the only required key: getString throws when it is missing, unlike
			// the optString reads below.
			info.packageName = json.getString("packageName");
			info.title = json.optString("title");
			info.description = json.optString("description");
			info.promoTitle = json.optString("promoTitle");
			info.promoDesc = json.optString("promoDesc");
			info.iconUrl = json.optString("iconUrl");
			info.bannerUrl = json.optString("bannerUrl");
			info.localeImageUrl = json.optString("localeImageUrl");
			info.defaultImageUrl = json.optString("defaultImageUrl");
			info.marketLink = json.optString("marketLink");
			info.httpLink = json.optString("httpLink");
			info.linkUrl = json.optString("linkUrl");
			info.trackingId = json.optString("trackingId");
			// optBoolean gives false when the key is absent or cannot be read as a boolean.
			info.needNotification = json.optBoolean("needNotification");
			info.appearOnce = json.optBoolean("appearOnce");
			// clearable defaults to true instead, so an ad that omits the key stays clearable.
			info.clearable = json.optBoolean("clearable", true);
			list.add(info);
		}
		return list;
	}
}
