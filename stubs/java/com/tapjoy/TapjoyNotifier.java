package com.tapjoy;

/**
 * Stand-in for the offer-wall SDK's points callback. TapjoyConnect.getTapPoints answers through
 * it with the points earned since the last report.
 */
public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
