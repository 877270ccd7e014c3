/*
 * Creates and attaches a debug overlay only in debug mode; init must run before attach, because
 * attach uses the overlay that init creates.
 */
package com.solbelor.glengine3d.debug;

import android.view.ViewGroup;

import com.solbelor.glengine3d.EngineConfig;
import com.solbelor.glengine3d.framework.GLGameActivity;

public class DebugHelper {
	private static DebugOverlay overlay;

	public static void init(GLGameActivity activity) {
		if (EngineConfig.debugMode) {
			overlay = new DebugOverlay(activity);
		}
	}

	public static void attach(ViewGroup contentView) {
		if (EngineConfig.debugMode) {
			overlay.attach(contentView);
		}
	}
}
