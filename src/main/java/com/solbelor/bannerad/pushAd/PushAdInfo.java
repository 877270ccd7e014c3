/*
 * Wraps an AdInfo, created empty, together with an expired flag.
 */
package com.solbelor.bannerad.pushAd;

import com.solbelor.ads.api.model.AdInfo;

public class PushAdInfo {
	public AdInfo info = new AdInfo();
	public boolean isExpired;
}
