package adserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the ad server the game names (ads.adhost.example, amazonads.adhost.example,
 * ads.publisher.example, ads2.publisher.example, all on port 8080; stubs/hosts points them at
 * 127.0.0.1). It serves files from stubs/adserver (or the directory in -Dadserver.dir):
 * GET /ads-server/felad -> felad.txt (the 7-line ad config), POST /ads-server/loadBannerads ->
 * loadBannerads.json (the ad list), GET /ads-server/images/NAME -> images/NAME; anything else
 * is 404. Every request is logged under the tag "AdServer".
 */
public class AdServer
{
	public static final int PORT = 8080;
	private static final String TAG = "AdServer";
	// one server per JVM, shared by every class loader (Robolectric builds one per configuration)
	private static final String KEY = "adserver.instance";

	public static synchronized void start() throws IOException
	{
		if (System.getProperties().get(KEY) != null)
		{
			return;
		}
		final File dir = new File(System.getProperty("adserver.dir", "stubs/adserver"));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/ads-server/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				serve(dir, exchange);
			}
		});
		server.start();
		System.getProperties().put(KEY, server);
		Log.i(TAG, "listening on 127.0.0.1:" + PORT + ", files from " + dir);
	}

	public static synchronized void stop()
	{
		Object server = System.getProperties().remove(KEY);
		if (server != null)
		{
			((HttpServer) server).stop(0);
			Log.i(TAG, "stopped");
		}
	}

	private static void serve(File dir, HttpExchange exchange) throws IOException
	{
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath().substring("/ads-server/".length());
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		Log.i(TAG, method + " " + exchange.getRequestHeaders().getFirst("Host") + " "
				+ exchange.getRequestURI() + (body.length() > 0 ? " " + body : ""));
		File file = null;
		String type = "image/png";
		if (path.equals("felad") && method.equals("GET"))
		{
			file = new File(dir, "felad.txt");
			type = "text/plain; charset=UTF-8";
		}
		else if (path.equals("loadBannerads") && method.equals("POST"))
		{
			file = new File(dir, "loadBannerads.json");
			type = "text/json; charset=UTF-8";
		}
		else if (path.startsWith("images/") && !path.contains("..") && method.equals("GET"))
		{
			file = new File(dir, path);
		}
		byte[] data = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		if (data == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		byte[] data = in.readAllBytes();
		in.close();
		return data;
	}
}
