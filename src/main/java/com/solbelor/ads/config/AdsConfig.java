/*
 * Supplies the ad server base URL, a JSON content type and UTF-8 charset to the RPC layer.
 * RpcClient copies getUrl only when it builds its client, so useAmazonUrl must run before that.
 */
package com.solbelor.ads.config;

public class AdsConfig extends RpcConfig {
	
	protected String url = "http://ads.publisher.example:8080/ads-server/";
	
	public void useAmazonUrl() {
		this.url =  "http://ads2.publisher.example:8080/ads-server/";
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public String getContentType() {
		return "text/json";
	}

	@Override
	public String getCharset() {
		return "UTF-8";
	}

}
