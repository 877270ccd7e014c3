package com.solbelor.ads.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An upgrade notice for app versions below version, in the same JSON as AdMessage.
 */
public class AdUpgrade extends AdMessage {
	public static AdUpgrade parse(JSONObject json) throws JSONException {
		return read(json, new AdUpgrade());
	}
}
