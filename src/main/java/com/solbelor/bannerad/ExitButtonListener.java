/*
 * On click, dismisses the exit dialog, then runs the callback, or ends the process when there is
 * none.
 */
package com.solbelor.bannerad;

import android.view.View;

class ExitButtonListener implements android.view.View.OnClickListener {
	private final AdCallback callback;
	final ExitAdDialog dialog;

	ExitButtonListener(ExitAdDialog dialog, AdCallback callback) {
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (callback == null) {
			System.exit(0);
		} else {
			callback.onComplete();
		}
	}
};
