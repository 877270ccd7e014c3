/*
 * Posts a request body to a path under a base URL using Apache HttpClient and returns the response
 * body as text when the status is 200. The charset, content type, connection timeout and URL all
 * come from the RpcConfig. initClient reads them when the client is built, so later config changes
 * take effect only when initClient runs again. setBaseUrl replaces the base URL without rebuilding
 * the client.
 */
package com.solbelor.net.rpc;

import com.solbelor.net.RequestSender;
import com.solbelor.ads.config.RpcConfig;
import com.solbelor.log2.AndroidLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class RpcClient implements RequestSender {
	protected RpcConfig config;

	protected String baseUrl;

	protected DefaultHttpClient httpClient;

	public RpcClient(RpcConfig config) throws URISyntaxException {
		this.config = config;
		initClient();
	}

	@Override
	public String postJson(String path, String data) throws IOException,
			URISyntaxException {
		// The path is joined by plain concatenation, so base and path must meet with exactly one
		// slash; a malformed result throws URISyntaxException before any request is sent.
		URI targetUrl = new URI(baseUrl + path);
		AndroidLog.logger.log(RpcClient.class,
				"invoke json rpc call to url:" + targetUrl.toString());
		HttpPost httpPost = new HttpPost(targetUrl);
		StringEntity reqData = new StringEntity(data, config.getCharset());
		httpPost.setEntity(reqData);
		httpPost.setHeader("Content-Type", config.getContentType() + "; charset="
				+ config.getCharset());
		// Rebuilding here also resets baseUrl to the config value, which replaces any value set
		// through setBaseUrl.
		if (httpClient == null) {
			initClient();
		}
		HttpResponse resp = httpClient.execute(httpPost);
		// Any status other than 200, other 2xx codes included, aborts the request and becomes an
		// IOException; the body of a failed response is never read.
		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(resp.getEntity(), config.getCharset());

		} else {
			httpPost.abort();
			AndroidLog.logger.log(
					RpcClient.class,
					"invoke json rpc call failed:" + resp.getStatusLine()
							+ ",Error Code:"
							+ resp.getStatusLine().getStatusCode());
			throw new IOException("Network Error:" + resp.getStatusLine()
					+ ",Error Code:" + resp.getStatusLine().getStatusCode());
		}
	}

	protected void initClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params,
				config.getCharset());
		HttpConnectionParams
				.setConnectionTimeout(params, config.getConnectionTimeout());
		HttpConnectionParams.setTcpNoDelay(params, true);
		// The base URL is copied here, so later changes to the config's URL are not seen until
		// initClient runs again.
		this.baseUrl = config.getUrl();
		httpClient = new DefaultHttpClient(params);
		// Connections are never reused, so each post opens a new connection.
		httpClient.setReuseStrategy(new NoConnectionReuseStrategy());
		AndroidLog.logger.log(RpcClient.class,
				"create rpc http channel instance,base url:" + baseUrl);
	}

	@Override
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

}
