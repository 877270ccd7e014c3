/*
 * Handles payment broadcasts. Only intents whose encoded package name matches this app and whose
 * result is 1 are verified, and a verified payment is passed to the subclass's onPaymentVerified.
 * Any exception is printed and dropped.
 */
package com.solbelor.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 
 * @Description Receive paying success info
 */
public abstract class FelpayReceiver extends BroadcastReceiver {
	public abstract void onPaymentVerified(Context context, PayInfo info);

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			PayInfo info = PayUtil.parseIntent(intent);
			if (context.getPackageName().equals(info.packageName)) {
				// A missing result defaults to 3, which falls into default and is ignored.
				switch (intent.getIntExtra("PARAM_RESULT", 3)) {
				case 1:
					Log.e("Felpay", "Receive paid success info, verifying...");
					if (PayUtil.verifyToken(intent)) {
						Log.e("Felpay", "Verify Success!");
						onPaymentVerified(context, PayUtil.parseIntent(intent));
					} else {
						Log.e("Felpay", "Verify failed!");
					}
					break;
				default:
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
