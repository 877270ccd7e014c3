/*
 * Answers whether a package is installed and forwards "show more" requests to the SDK.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.solbelor.util.GameConfig;
import com.gamemenu.engine.SDK;

public class AdPackageUtil {
	public static void showMore(Context context, String packageName) {
		SDK.onShowMore();
	}

	public static void showMoreWithTag(Context context, String packageName, String tag) {
		SDK.onShowMore();
	}
	
	/**
	 * A null or empty name counts as installed, so callers skip such ads. The name goes through
	 * GameConfig.resolvePackage before the lookup, and any other exception gives false.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return true;
		}
		try {
			packageName = GameConfig.resolvePackage(packageName);
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				return true;
			}
		} catch (NameNotFoundException e) {
			return false;
		} catch (Exception e) {

		}

		return false;
	}
}
