/*
 * Builds the ad views' backgrounds as vertical two-colour gradients and keeps them in shared
 * static fields, with rounded corners scaled by screen density. loadImages builds them once,
 * refreshImages rebuilds all of them, and clearImages drops them; after a clear, readers such as
 * AdPopup and PromoDialog get null until the next load.
 */
package com.solbelor.bannerad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Backgrounds of the ad views, drawn in code. Null until loadImages runs.
 */
public class AdImages {
	public static Drawable popupBackground;
	public static Drawable titleBarBackground;
	public static Drawable background;
	public static Drawable buttonBackground;
	public static Drawable itemBackground;

	public static void loadImages(Context context) {
		// Checking popupBackground alone is enough, because refreshImages always sets all five
		// fields together.
		if (popupBackground == null) {
			refreshImages(context);
		}
	}

	public static void refreshImages(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// The corner radius is in pixels, here 8 dp: at density 2 that is 16 px.
		popupBackground = box(0xF0202020, 0xF0404040, 8 * density);
		titleBarBackground = box(0xFF3060A0, 0xFF204070, 0);
		background = box(0xE0303030, 0xE0101010, 0);
		buttonBackground = box(0xFFF0A020, 0xFFC07010, 6 * density);
		itemBackground = box(0xFF404040, 0xFF303030, 0);
	}

	public static void clearImages() {
		popupBackground = null;
		titleBarBackground = null;
		background = null;
		buttonBackground = null;
		itemBackground = null;
	}

	private static Drawable box(int top, int bottom, float radius) {
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { top, bottom });
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
