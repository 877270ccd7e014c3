/*
 * Pairs one parsed AdInfo with its loaded icon and banner bitmaps.
 */
package com.solbelor.bannerad;

import android.graphics.Bitmap;

import com.solbelor.ads.api.model.AdInfo;

public class AdItem {
	public AdInfo info;
	public Bitmap icon;
	public Bitmap banner;
}
