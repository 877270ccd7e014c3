package com.solbelor.pay;

/**
 * The pay types the payment plugin may offer for a purchase (PARAM_ENABLE_TYPE_ARRAY). No report
 * server is known, so update() leaves the list at the default pay type 1.
 */
public class PaymentReportThread {
	private static int[] prices = { 1 };

	public static void update() {
	}

	public static int[] getPrices() {
		return prices;
	}
}
