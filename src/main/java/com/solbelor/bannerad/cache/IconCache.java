/*
 * Stores and loads icon bitmaps as PNG files under .gameAd/icon on external storage, and opens
 * drawables from any given path. saveBitmap and loadBitmap take a bare file name and refuse names
 * whose canonical path leaves the icon folder. loadDrawable takes a full path and leaves that
 * check to its callers. All three call FileUtil.ensureDir before touching the file.
 */
package com.solbelor.bannerad.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.solbelor.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconCache {
	/**
	 * Returns null when the file is absent; no folder check is done here.
	 */
	public final static Drawable loadDrawable(String path) {
		File file = new File(path);
		FileUtil.ensureDir(file);
		if (file.exists()) {
			return Drawable.createFromPath(path);
		} else {
			return null;
		}
	}

	public final static void saveBitmap(String name, Bitmap icon) {
		if (icon != null) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/.gameAd/icon/" + name);
			if (!isInsideIconDir(file)) {
				return;
			}
			FileUtil.ensureDir(file);

			FileOutputStream oStream = null;
			try {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				oStream = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				icon.compress(Bitmap.CompressFormat.PNG, 100, oStream);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream even when creation or compression fails;
				// a null stream means it was never opened.
				if (oStream != null) {
					try {
						oStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public final static Bitmap loadBitmap(String name) {
		String path = Environment.getExternalStorageDirectory()
				+ "/.gameAd/icon/" + name;
		File file = new File(path);
		if (!isInsideIconDir(file)) {
			return null;
		}
		FileUtil.ensureDir(file);
		if (file.exists()) {
			return BitmapFactory.decodeFile(path);
		} else {
			return null;
		}
	}

	/**
	 * The trailing separator keeps a sibling such as "iconX" from passing the prefix test; a
	 * canonicalisation failure counts as outside.
	 */
	private static boolean isInsideIconDir(File file) {
		try {
			File baseDir = new File(Environment.getExternalStorageDirectory()
					+ "/.gameAd/icon");
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
