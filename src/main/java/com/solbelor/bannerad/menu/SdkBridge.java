/*
 * Routes menu actions to ad helpers. launch picks between two AdPackageUtil calls depending on
 * which ad host the game config selects. rate and showMore forward to the SDK engine, ignore their
 * arguments and always return true.
 */
package com.solbelor.bannerad.menu;

import android.content.Context;

import com.solbelor.bannerad.AdPackageUtil;
import com.solbelor.util.GameConfig;
import com.gamemenu.engine.SDK;

public class SdkBridge {
    public static void launch(Context context, String packageName,String target,String tag) {
        if (GameConfig.usesAltAdHost()) {
            AdPackageUtil.showMore(context, packageName);
        } else {
        	AdPackageUtil.showMoreWithTag(context, target, tag);
        }
    }

    public static boolean rate(Context context, String packageName) {
		SDK.onRate();
		return true;
    }

	public static boolean showMore(Context context, String packageName) {
		SDK.onShowMore();
		return true;
	}
}
