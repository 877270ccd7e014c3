package com.solbelor.bannerad.firstpage;

import android.app.Activity;
import android.os.Bundle;

/**
 * The splash page: onInit, then enterGame; onClose when the page is left.
 */
public abstract class BannerFirstPage extends Activity {
	protected boolean enabled = false;

	public abstract void onInit();

	public abstract void enterGame();

	public abstract void onClose();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onInit();
		enterGame();
	}

	@Override
	protected void onDestroy() {
		onClose();
		super.onDestroy();
	}
}
