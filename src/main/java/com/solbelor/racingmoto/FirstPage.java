/*
 * Sets its enabled flag on init and, on entry, opens the game activity.
 */
package com.solbelor.racingmoto;

import android.content.Intent;

import com.solbelor.bannerad.firstpage.BannerFirstPage;

public class FirstPage extends BannerFirstPage

{

	@Override
	public void onInit() {
		enabled = true;
	}

	@Override
	public void enterGame() {
		// Passes the launch data on. Finishing keeps this page off the back stack.
		startActivity(new Intent(this, RacingMotoActivity.class).setData(getIntent().getData()));
		finish();

	}

	@Override
	public void onClose() {

	}

}
