/*
 * Packs a purchase into intent extras and checks it when it comes back. buildIntent and
 * parseIntent mirror each other through encodeContent and decodeContent. sendPaymentResult adds a
 * key and a native-computed token, and verifyToken recomputes that token from the decoded fields
 * and compares the two.
 */
package com.solbelor.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.solbelor.util.StringCodec;
import com.solbelor.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class PayUtil {

	static {
		// Must load before jniEncodeToken is called. A missing library makes class initialization
		// fail.
		System.loadLibrary("fXs1");
	}

	protected native static String jniEncodeToken(String salt, String price,
			String productType, String orderId, String packageName);

	public static Activity activity;
	private static String installTitle = "Install Safe Payment";
	private static String installMessage = "Please install safe payment plugin before you buying virtual goods.";
	private static String installButton = "Install";
	private static String cancelButton = "Cancel";
	private static BitmapDrawable installIcon = null;

	public static Intent buildIntent(PayInfo info) {
		Intent intent = new Intent();
		intent.putExtra("PARAM_CONTENT", encodeContent(info));
		intent.putExtra("PARAM_TYPE", info.payType);
		intent.putExtra("PARAM_ENABLE_TYPE_ARRAY", info.enabledPayTypes);
		return intent;
	}

	public static PayInfo parseIntent(Intent intent)
			throws UnsupportedEncodingException {
		PayInfo info = decodeContent(intent);
		// Absent extras give pay type 1 and a null enabled-types array.
		info.payType = intent.getIntExtra("PARAM_TYPE", 1);
		info.enabledPayTypes = intent
				.getIntArrayExtra("PARAM_ENABLE_TYPE_ARRAY");
		return info;
	}

	public static String encodeToken(PayInfo info, String key) {
		// The price reaches native code as Java's float text, so 0.99f becomes "0.99". Sender and
		// verifier both call this method, so the same fields give the same token.
		return jniEncodeToken(key, info.price + "", info.productId,
				info.orderId, info.packageName);
	}

	public static void sendPaymentResult(PayInfo info, Context context,
			int result, boolean finish) {
		Intent intent = PayUtil.buildIntent(info);
		intent.setAction("com.gamefree.payment.return");
		// The current time in milliseconds serves as the per-message key. The receiver needs it
		// together with the token to recompute the match.
		String key = System.currentTimeMillis() + "";
		intent.putExtra("PARAM_KEY", key);
		intent.putExtra("PARAM_TOKEN", encodeToken(info, key));
		intent.putExtra("PARAM_RESULT", result);
		context.sendBroadcast(intent);
		// The stored activity is closed only for a successful result (1) when finish is requested.
		if (result == 1 && activity != null
				&& finish) {
			activity.finish();
		}
	}

	private static String encodeContent(PayInfo info) {
		// Fields are joined by ':' in the order decodeContent reads them back, for example
		// "com.x:p1:o9:Coins:100:0.99:2". A field that itself contains ':' would shift every later
		// field.
		String content = info.packageName + ":" + info.productId + ":"
				+ info.orderId + ":" + info.title + ":" + info.amount
				+ ":" + info.price + ":" + info.itemType;
		return StringCodec.encode(content.getBytes());
	}

	public static boolean verifyToken(Intent intent) {
		boolean result = false;
		String key = intent.getStringExtra("PARAM_KEY");
		String token = intent.getStringExtra("PARAM_TOKEN");
		PayInfo info;
		try {
			// When both extras are empty, the result stays false.
			if (StringUtil.isEmpty(token) && StringUtil.isEmpty(key)) {

			} else {
				info = PayUtil.parseIntent(intent);
				// Matches only if the content and key are unchanged, because the token is rebuilt
				// from the decoded fields and the sent key.
				result = token.equals(encodeToken(info, key));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static PayInfo decodeContent(Intent intent)
			throws UnsupportedEncodingException {
		String content = intent.getStringExtra("PARAM_CONTENT");
		content = new String(StringCodec.decode(content));
		PayInfo info = new PayInfo();
		String[] contents = content.split(":");
		info.packageName = contents[0];
		info.productId = contents[1];
		info.orderId = contents[2];
		info.title = contents[3];
		info.amount = Integer.parseInt(contents[4]);
		info.price = Float.parseFloat(contents[5]);
		info.itemType = Integer.parseInt(contents[6]);
		return info;
	}

}
