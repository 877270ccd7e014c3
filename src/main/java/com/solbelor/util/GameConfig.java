package com.solbelor.util;

/**
 * Build flags of the app (not the engine's glengine3d.config.GameConfig). This is the free,
 * ad-supported build on the default ad host.
 */
public class GameConfig {
	/** The build type sent with ad requests. */
	public static String appId = "free";
	public static String apiKey = appId;
	/** Set from the ad server's answer. */
	public static String adUrl = "";

	private static final boolean FULL_VERSION = false;
	private static final boolean ADS_DISABLED = false;
	private static final boolean ALT_AD_HOST = false;
	private static final boolean DEBUG = false;

	public static boolean canAdsVisible() {
		return !ADS_DISABLED;
	}

	public static boolean isAdFree() {
		return ADS_DISABLED;
	}

	public static boolean isAdDisabled() {
		return ADS_DISABLED;
	}

	public static boolean isAdsDisabled() {
		return ADS_DISABLED;
	}

	/** True when the ads come from the alternative host. */
	public static boolean getChannel() {
		return ALT_AD_HOST;
	}

	public static boolean isTestMode() {
		return ALT_AD_HOST;
	}

	public static boolean usesAltAdHost() {
		return ALT_AD_HOST;
	}

	/** True in the full version, which hides the free offers. */
	public static boolean isEnabled() {
		return FULL_VERSION;
	}

	public static boolean isFullVersion() {
		return FULL_VERSION;
	}

	public static boolean isDebugMode() {
		return DEBUG;
	}

	/** Package names are looked up as they are. */
	public static String resolvePackage(String packageName) {
		return packageName;
	}
}
