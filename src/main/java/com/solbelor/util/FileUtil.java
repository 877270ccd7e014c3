package com.solbelor.util;

import java.io.File;

public class FileUtil {
	/**
	 * Creates the directories above the file, so that it can be written.
	 */
	public static void ensureDir(File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}
}
