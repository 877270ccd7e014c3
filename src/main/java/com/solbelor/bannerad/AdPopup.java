/*
 * Builds an AlertDialog from a notice's title and content and shows it from the constructor
 * itself. In the upgrade form, the OK button calls SdkBridge.rate with this app's package name; in
 * the message form, OK only closes the dialog. Any dismissal, by button or otherwise, calls the
 * listener if one is set.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solbelor.ads.api.model.AdMessage;
import com.solbelor.ads.api.model.AdUpgrade;
import com.solbelor.bannerad.menu.SdkBridge;

/**
 * The server's notice, shown as soon as it is built: an upgrade leads to the store page of this
 * app, a message only closes.
 */
public class AdPopup {
	private AlertDialog dialog;
	private AdListener listener;

	public AdPopup(final Activity activity, AdUpgrade upgrade) {
		show(activity, upgrade.title, upgrade.content,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SdkBridge.rate(activity, activity.getPackageName());
					}
				});
	}

	public AdPopup(Activity activity, AdMessage message) {
		show(activity, message.title, message.content, null);
	}

	/**
	 * Can only be set after the dialog is already showing; this still works because the dismiss
	 * handler reads the field when the dismiss happens.
	 */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	private void show(Activity activity, String title, String content,
			DialogInterface.OnClickListener onConfirm) {
		dialog = new AlertDialog.Builder(activity).setTitle(title)
				.setMessage(content)
				.setPositiveButton(activity.getString(Res.Strings.ok), onConfirm)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
		// Uses the shared popup background from AdImages, so loadImages should have run before the
		// dialog is built.
		dialog.getWindow().setBackgroundDrawable(AdImages.popupBackground);
		dialog.show();
	}
}
