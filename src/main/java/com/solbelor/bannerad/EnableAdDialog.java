/*
 * Two-button dialog built entirely in its constructor; the caller still has to call show. OK
 * stores the user's consent as true through PushAdStore.setUserEnabled and Cancel stores false.
 * Closing it any other way, such as with back, stores nothing, so the earlier setting stays.
 */
package com.solbelor.bannerad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solbelor.bannerad.pushAd.PushAdStore;

/**
 * Asks whether game news may come as notifications; the answer switches the push ads.
 */
public class EnableAdDialog extends AlertDialog {

	public EnableAdDialog(final Context context) {
		super(context);
		setTitle(context.getString(Res.Strings.enableAdTitle));
		setMessage(context.getString(Res.Strings.enableAdMessage));
		setButton(BUTTON_POSITIVE, context.getString(Res.Strings.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PushAdStore.setUserEnabled(context, true);
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(Res.Strings.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PushAdStore.setUserEnabled(context, false);
					}
				});
	}
}
