/*
 * parse and AdUpgrade.parse both fill their new object through read, so the two types share one
 * set of keys. A missing version throws JSONException, while a missing title or content reads as
 * empty.
 */
package com.solbelor.ads.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice from the server, shown once per version. JSON: {"version":int,"title":"","content":""}.
 */
public class AdMessage {
	public int version;
	public String title;
	public String content;

	public static AdMessage parse(JSONObject json) throws JSONException {
		return read(json, new AdMessage());
	}

	static <T extends AdMessage> T read(JSONObject json, T message) throws JSONException {
		message.version = json.getInt("version");
		message.title = json.optString("title");
		message.content = json.optString("content");
		return message;
	}
}
