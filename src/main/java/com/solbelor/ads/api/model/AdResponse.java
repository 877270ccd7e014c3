/*
 * Plain holder for one server reply: ads, notices, a percentage and URLs.
 */
package com.solbelor.ads.api.model;

import java.util.List;

public class AdResponse {
	public List<AdInfo> ads;
	public int percentage;
	public AdMessage message;
	public AdUpgrade upgrade;
	public String paymentPackage;
	public String serverUrl;
}
