package com.solbelor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file over HttpURLConnection, creating the parent folders first and copying
 * in 4 KB chunks. A status other than 200 throws IOException before the file is opened, so an
 * existing file is not touched in that case. The finally block closes whichever streams were
 * opened and disconnects on every path.
 */
public class DownloadUtil {
	/**
	 * Fetches the URL into the file at path. An existing file is kept unless overwrite is set.
	 */
	public static void download(String url, String path, boolean overwrite) throws IOException {
		File file = new File(path);
		if (file.exists() && !overwrite) {
			return;
		}
		FileUtil.ensureDir(file);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode() + " " + url);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
	}
}
