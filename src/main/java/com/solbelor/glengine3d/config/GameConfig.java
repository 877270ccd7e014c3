/*
 * Global mutable display settings: surface size, a design resolution that flips between 480x854
 * portrait and 854x480 landscape, the scale factors between them, and GL capability values used
 * for logging. setSurfaceSize picks the orientation before computing the scales, so they are
 * always measured against the matching design size.
 */
package com.solbelor.glengine3d.config;

import com.solbelor.glengine3d.log.Logger;

public class GameConfig {

	public static float surfaceWidth;

	public static float surfaceHeight;

	public static float designWidth = 480;

	public static float designHeight = 854;

	public static boolean supportsVBOs = false;

	public static boolean supportsDrawTexture = false;

	public static int screenRotation = 0;

	public static float scaleX;

	public static float scaleY;

	public static int sdkVersion;

	public static int maxTextureSize;

	public static boolean sizeChanged;

	public static boolean multiTouch;

	public static void logGlInfo() {
		Logger.log("VERSION:" + sdkVersion + "  MAX_TEXTURE_SIZE:"
				+ maxTextureSize);
	}

	public static void setSurfaceSize(float width, float height) {
		surfaceWidth = width;
		surfaceHeight = height;
		
		// A square surface counts as portrait.
		if (surfaceWidth > surfaceHeight) {
			setLandscape(true);
		} else {
			setLandscape(false);
		}

		// e.g. a 1080x1920 portrait surface gives scaleX 2.25 and scaleY about 2.248.
		scaleX = surfaceWidth / designWidth;
		scaleY = surfaceHeight / designHeight;
		sizeChanged = false;
	}

	private static void setLandscape(boolean landscape) {
		if (landscape) {
			designWidth = 854;
			designHeight = 480;
		} else {
			designWidth = 480;
			designHeight = 854;
		}
	}

}
