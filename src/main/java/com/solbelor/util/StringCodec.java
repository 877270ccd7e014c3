package com.solbelor.util;

import android.util.Base64;

/**
 * The transport form of the payment content: Base64 without line breaks.
 */
public class StringCodec {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
