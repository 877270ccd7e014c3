/*
 * Posts JSON data to a path and returns a string result; setBaseUrl sets the base URL.
 */
package com.solbelor.net;

import java.io.IOException;
import java.net.URISyntaxException;

public interface RequestSender {
	String postJson(String path, String data) throws IOException,
			URISyntaxException;

	void setBaseUrl(String baseUrl);
}
