package com.solbelor.bannerad.menu;

import android.content.Context;

import com.solbelor.bannerad.AdPackageUtil;
import com.solbelor.util.GameConfig;
import com.gamemenu.engine.SDK;

public class SdkBridge {
    public static void launch(Context context, String entryId,String imagePack,String expression) {
        if (GameConfig.usesAltAdHost()) {
            AdPackageUtil.showMore(context, entryId);
        } else {
        	AdPackageUtil.showMoreWithTag(context, imagePack, expression);
        }
    }

    public static boolean rate(Context context, String entryId) {
		SDK.onRate();
		return true;
    }

	public static boolean showMore(Context context, String entryId) {
		SDK.onShowMore();
		return true;
	}
}
