/*
 * Subclasses supply the URL, content type and charset; the connection timeout defaults to 20000.
 */
package com.solbelor.ads.config;

public abstract class RpcConfig {

	public abstract String getUrl();

	public abstract String getContentType();

	public abstract String getCharset();

	public int getConnectionTimeout() {
		return 20000;
	}

}
