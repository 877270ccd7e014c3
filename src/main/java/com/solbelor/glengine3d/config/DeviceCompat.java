package com.solbelor.glengine3d.config;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device checks made once at start. A device that reports multitouch gets the multi-touch handler
 * in 2D scenes.
 */
public class DeviceCompat
{
	public static void init(Context context)
	{
		GameConfig.multiTouch = context.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
}
