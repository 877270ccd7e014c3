/*
 * Keeps all ad state in static fields and drives it from initFromActivity. That call runs initAds,
 * whose setupAds loads stored entries, resets the state, checks for a cached banner or
 * interstitial config and then starts fetchAds. fetchAds requests the ad list on a background
 * thread, drops ads for installed packages, picks currentAd or fallbackAd through selectAd,
 * filters configs by version in cleanupOldAds, sets loaded and saves the entries.
 * showInterstitial, showExit and loadSlideAds read that same state, so they depend on loaded:
 * showInterstitial defers through pendingShow, and loadSlideAds polls. Version numbers kept in
 * fields and preferences let a banner or interstitial popup appear only when it is newer than the
 * last one.
 */
package com.solbelor.bannerad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.solbelor.adconfig.AdConfig;
import com.solbelor.ads2.AdsManager;
import com.solbelor.ads.api.model.AdInfo;
import com.solbelor.ads.api.model.AdMessage;
import com.solbelor.ads.api.model.AdResponse;
import com.solbelor.ads.api.model.AdUpgrade;
import com.solbelor.bannerad.cache.AdEntry;
import com.solbelor.bannerad.cache.AdImageSaver;
import com.solbelor.bannerad.cache.AdStore;
import com.solbelor.bannerad.cache.IconCache;
import com.solbelor.util.prefs.PreferenceStore;
import com.solbelor.ads.exception.AdApiException;
import com.solbelor.util.GameConfig;
import com.solbelor.util.StringUtil;
import com.gamemenu.engine.SDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class AdManager {
	/**
	 * Preference key for the highest banner message version turned into a popup; setupAds reads it
	 * back into bannerVersion, so a message is shown at most once across runs.
	 */
	private final static String PREF_BANNER_VERSION = "banner_ad_msg_version";
	/**
	 * Preference key set once the enable dialog has been shown. It decides whether
	 * createEnableDialog builds the dialog and whether createExitDialog builds the promo dialog.
	 */
	private final static String PREF_ENABLE_SHOWED = "banner_ad_enable_dialog_is_showed";
	/**
	 * Set by findAdForPackage when the matching stored entry is installed or already shown 5
	 * times; selectAd reads it so that no fallback is made for that item.
	 */
	private static boolean adSkipped = false;

	private static AdStore adStorage;
	private static AdEntry fallbackAd;
	/**
	 * Stored entries loaded by loadAdList. selectAd may append to it, and the fetch thread and
	 * showExit save it back through adStorage.
	 */
	public static ArrayList<AdEntry> ads;
	private static AdEntry currentAd;
	private static Drawable currentDrawable;

	private static AdImageSaver imageSaver = null;

	private static PromoDialog promoDialog;
	private static AdEntry promoAd;
	private static ExitAdDialog exitDialog;
	private static AdPopup popupAd;
	private static SlideAd slideAd;
	private static List<AdInfo> adItems;
	private static EnableAdDialog enableDialog;

	/**
	 * Takes resp.percentage after a fetch and is reset to 0 whenever image loading fails.
	 */
	private static int requestInterval = 0;
	private static int bannerVersion = 0;
	/**
	 * Starts at the app's versionCode in setupAds, so an interstitial config must carry a higher
	 * version than the installed app before it is shown.
	 */
	private static int interstitialVersion = 0;

	/**
	 * Set by the fetch thread once the request has finished, even after a failure;
	 * showInterstitial checks it and the loadSlideAds thread waits on it.
	 */
	private static boolean loaded = false;
	/**
	 * Records a showInterstitial call made before loading finished; the fetch thread then caches
	 * the configs for the next run instead of showing them.
	 */
	private static boolean pendingShow = false;
	/**
	 * bannerMode and interstitialMode mean a config cached by an earlier run was newer than the
	 * last one shown. showInterstitial then uses the cached config, and fetchAds does not
	 * overwrite the configs.
	 */
	private static boolean bannerMode = false;
	private static boolean interstitialMode = false;
	private static boolean exitShown = false;
	private static boolean localeMode = false;
	private static AdMessage bannerConfig, bannerUpdate;
	private static AdUpgrade interstitialConfig, interstitialUpdate;

	public static boolean active = false;

	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		if (StringUtil.isEmpty(url)) {
			return bitmap;
		}
		String name = url.substring(url.lastIndexOf("/") + 1);
		bitmap = IconCache.loadBitmap(name);
		if (bitmap == null) {
			bitmap = downloadBitmap(url);
			IconCache.saveBitmap(name, bitmap);
		}
		return bitmap;
	}

	/**
	 * Walks backward so a removal never shifts items that are still to be checked. An item stays
	 * in the list when the package lookup throws, which is the case for packages that are not
	 * installed.
	 */
	private static void removeInstalledAds(Context context) {
		for (int i = adItems.size() - 1; i >= 0; i--) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(adItems.get(i).packageName, 0);
				if (packageInfo != null) {
					adItems.remove(i);
				}
			} catch (NameNotFoundException e) {
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Weighted pick: prob below 0.8 gives item 0, between 0.8 and 0.9 gives item 1, and between
	 * 0.9 and 0.99 gives item 2. Anything else, including exactly 0.8 or 0.9, or a missing item
	 * (for example prob 0.85 with one item), falls back to item 0.
	 */
	public static AdInfo pickAd() {
		AdInfo result = null;
		if (adItems != null && adItems.size() > 0) {
			double prob = Math.random();
			if (prob < 0.8) {
				result = adItems.get(0);
			} else if (prob > 0.8 && prob < 0.9 && adItems.size() > 1) {
				result = adItems.get(1);
			} else if (prob > 0.9 && prob < 0.99 && adItems.size() > 2) {
				result = adItems.get(2);
			} else {
				result = adItems.get(0);
			}
		}
		return result;
	}

	public static void setSlideWidth(int width) {
		if (slideAd != null)
			slideAd.setPopupWidth(width);
	}

	public static void setSlidePosition(int x, int y) {
		if (slideAd != null)
			slideAd.showPopup(x, y);
	}

	/**
	 * Persists the fetched configs so that the next setupAds finds them through hasInterstitial or
	 * hasBanner and enters interstitial or banner mode.
	 */
	private static void cacheAds(Context context) {
		if (interstitialConfig != null)
			InterstitialAdHelper.saveInterstitial(context, interstitialConfig);
		if (bannerConfig != null)
			BannerAdHelper.saveBanner(context, bannerConfig);
	}

	/**
	 * The promo dialog is built lazily from currentAd and kept once built. It is shown only while
	 * no popupAd exists. Each showing raises shownCount and saves it, so after 5 showings
	 * findAdForPackage and selectAd pass the entry over.
	 */
	public static void showExit(Activity activity) {
		if (promoDialog == null)
			createExitDialog(activity);
		if (promoDialog != null)
			if (popupAd == null) {
				promoDialog.show();
				exitShown = true;
				try {
					promoAd.shownCount++;
					adStorage.saveAds(ads);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * The ad exit dialog is used only when ads are enabled, the list is non-empty and loadSlideAds
	 * has built exitDialog; every other case gets the plain confirmation dialog.
	 */
	public static void showExitWithCallback(Activity activity,
			AdCallback callback) {
		if (GameConfig.isAdDisabled()) {
			showExitDialog(activity, callback);
		} else if (adItems != null && adItems.size() > 0) {
			if (exitDialog != null) {
				exitDialog.exitApp(callback);
			} else {
				showExitDialog(activity, callback);
			}
		} else {
			showExitDialog(activity, callback);
		}
	}

	/**
	 * A cached banner or interstitial config takes precedence over fetched ones. Before loading
	 * has finished, the call only sets pendingShow.
	 */
	public static void showInterstitial(Activity activity, AdListener listener) {
		if (GameConfig.isAdDisabled()) {
			return;
		}
		if (bannerMode || interstitialMode) {
			showAd(activity, listener, bannerUpdate, interstitialUpdate);
			return;
		}
		if (loaded)
			showAd(activity, listener, bannerConfig, interstitialConfig);
		else
			pendingShow = true;
	}

	/**
	 * Needs popupBackground to be loaded, and an upgrade takes precedence over a message. A popup
	 * is built only for a newer version: with interstitialVersion 11 and upgrade.version 12, a
	 * popup is made and the field becomes 12. Any exception is swallowed.
	 */
	private static void showAd(Activity activity, AdListener listener,
			AdMessage message, AdUpgrade upgrade) {
		try {
			if (AdImages.popupBackground != null) {
				if (upgrade != null)
				{
					if (upgrade.version > interstitialVersion) {
						interstitialVersion = upgrade.version;
						popupAd = new AdPopup(activity, upgrade);
						popupAd.setAdListener(listener);
					} else
					{
						if (interstitialMode) {
							InterstitialAdHelper.clearInterstitial(activity
									.getApplicationContext());
						}
					}
				} else if (message != null) {
					// The banner version is stored in preferences before the popup is built. In
					// banner mode the cached banner is cleared after this check, whether or not a
					// popup was made.
					if (message.version > bannerVersion) {
						PreferenceStore.putInt(activity.getApplicationContext(),
								PREF_BANNER_VERSION, message.version);
						bannerVersion = message.version;
						popupAd = new AdPopup(activity, message);
						popupAd.setAdListener(listener);
					}
					if (bannerMode) {
						BannerAdHelper
								.clearBanner(activity.getApplicationContext());
					}
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns null on any failure and disconnects the connection in every case. An I/O error or an
	 * OutOfMemoryError also requests a garbage collection.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url)
					.openConnection();
			con.setDoInput(true);
			con.connect();
			try (InputStream input = con.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(input);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			System.gc();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		return bitmap;
	}

	/**
	 * When images fail to refresh, they are cleared and requestInterval goes back to 0.
	 */
	public static void releaseAds(Context context) {
		try {
			AdImages.refreshImages(context);
		}catch (OutOfMemoryError e){
			e.printStackTrace();
			AdImages.clearImages();
			requestInterval = 0;
		} catch (Exception e) {
			AdImages.clearImages();
			requestInterval = 0;
		}
	}

	public static void initAds(Context context, boolean locale) {
		setupAds(context, locale);
	}

	/**
	 * slide must be non-null whenever ads are already loaded, because it is dereferenced to
	 * receive the first ad.
	 */
	public static void setSlideAd(SlideAd slide) {
		slideAd = slide;
		if (adItems != null && adItems.size() > 0) {
			slideAd.setAdInfo(adItems.get(0));
		}
	}

	/**
	 * Scans the stored entries for packageName. A match is usable only if its package is not
	 * installed, it has been shown fewer than 5 times and a stored banner exists. As side effects
	 * it sets currentAd and currentDrawable, leaves currentAd null on a miss, and sets adSkipped
	 * for installed or over-shown matches.
	 */
	private static boolean findAdForPackage(Context context, String packageName) {
		boolean result = false;
		int count = ads.size();
		adSkipped = false;
		for (int i = 0; i < count; i++) {
			currentAd = ads.get(i);
			if (currentAd != null && currentAd.packageName.equals(packageName)) {
				if (!AdPackageUtil
						.isPackageInstalled(context, currentAd.packageName)
						&& currentAd.shownCount < 5) {
					currentDrawable = adStorage.getBanner(currentAd.packageName);
					if (currentDrawable != null) {
						result = true;
						break;
					}
				} else {
					adSkipped = true;
				}
			}
		}
		if (!result) {
			currentAd = null;
		}
		return result;
	}

	public static void pauseSlide() {
		if (slideAd != null)
			slideAd.dismissPopup();
	}

	public static void setSlideHeight(int height) {
		if (slideAd != null)
			slideAd.setPopupHeight(height);
	}

	public static void showExitAd(Activity activity) {
		showInterstitial(activity, null);
	}

	private static void showExitDialog(final Activity activity,
			final AdCallback callback) {
		// A null activity ends the process at once. Otherwise the positive button runs the
		// callback, or exits when there is none, and the SDK is told that the dialog was shown.
		if (activity == null)
			System.exit(0);
		else {
			new AlertDialog.Builder(activity)
					.setTitle(Res.Strings.exitTitle)
					.setPositiveButton(activity.getString(Res.Strings.exitConfirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									if (callback != null) {
										callback.onComplete();
									} else {
										System.exit(0);
									}
								}
							})

					.setNegativeButton(activity.getString(Res.Strings.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
			SDK.onShowInteristitial();
		}
	}

	/**
	 * Builds exitDialog at once, then a background thread checks loaded every second and passes
	 * the fetched list to the dialog once loading is done.
	 */
	public static void loadSlideAds(final Context context) {
		if (GameConfig.isAdDisabled()) {
			return;
		}
		try {
			exitDialog = new ExitAdDialog(context);
			Thread loadThread = new Thread() {

				public void run() {
					// Wait until the ad list request has finished
					while (!loaded) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (adItems != null && adItems.size() > 0) {
						exitDialog.showAds(adItems);
					}
				}
			};
			loadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			AdImages.clearImages();
			requestInterval = 0;
		}
	}

	/**
	 * Order matters here. Stored entries load before imageSaver is made, the state is reset before
	 * fetchAds starts its thread, and a cached interstitial is checked first, so a cached banner
	 * is looked at only when there is no interstitial.
	 */
	private static void setupAds(Context context, boolean locale) {
		if (GameConfig.isAdDisabled()) {
			return;
		}
		localeMode = locale;
		loadAdList(context, localeMode);
		imageSaver = new AdImageSaver(context, localeMode);
		loaded = false;
		pendingShow = false;
		bannerConfig = null;
		interstitialConfig = null;
		adItems = null;
		popupAd = null;
		interstitialVersion = getVersionCode(context);
		bannerVersion = PreferenceStore.getInt(context, PREF_BANNER_VERSION, 0);

		interstitialMode = InterstitialAdHelper.hasInterstitial(context);
		if (!interstitialMode) {
			bannerMode = BannerAdHelper.hasBanner(context);
			if (bannerMode) {
				checkBannerVersion(context);
			}
		} else
			checkInterstitialVersion(context);

		fetchAds(context);
	}

	/**
	 * Shows the dialog built by createEnableDialog at most once and records that it was shown.
	 */
	public static void showEnableDialogIfNeeded(Context context) {
		boolean showed = PreferenceStore.getBoolean(context, PREF_ENABLE_SHOWED,
				false);
		if (enableDialog != null) {
			if (!showed) {
				enableDialog.show();
				PreferenceStore.putBoolean(context, PREF_ENABLE_SHOWED, true);
			}
		}
	}

	public static void resumeSlide() {
		if (slideAd != null) {
			slideAd.loadAd();
		}
	}

	public static void initFromActivity(Activity activity) {

		AdManager.active = true;
		AdManager.initAds(activity, AdConfig.isEnableLocale);
		AdManager.createEnableDialog(activity);
		AdManager.showExitAd(activity);
		AdManager.loadSlideAds(activity);
	}

	/**
	 * Builds the dialog only if it has never been shown; a constructor failure leaves enableDialog
	 * unchanged.
	 */
	public static void createEnableDialog(Context context) {
		boolean showed = PreferenceStore.getBoolean(context, PREF_ENABLE_SHOWED,
				false);
		if (showed) {
			enableDialog = null;
		} else {
			try {
				enableDialog = new EnableAdDialog(context);
			} catch (Exception e) {
			}
		}
	}

	private static void loadAdList(Context context, boolean locale) {
		adStorage = new AdStore(context, locale);
		ads = adStorage.getAds();
	}

	/**
	 * Configs from the response are taken only when no cached mode is active. Any failure is
	 * logged, and the thread still runs cleanupOldAds before setting loaded, so showInterstitial
	 * sees the configs after filtering.
	 */
	private static void fetchAds(final Context context) {
		Thread getAdThread = new Thread() {
			public void run() {
				try {
					String lang = Locale.getDefault().getDisplayLanguage();
					String country = Locale.getDefault().getCountry();
					int apilevel = Build.VERSION.SDK_INT;
					String pkg = context.getPackageName();

					AdsManager.instance.refreshSettings(GameConfig.usesAltAdHost());
					AdResponse resp = AdsManager.instance.loadBannerAds("", lang, country, apilevel, pkg, GameConfig.appId, "");

					adItems = resp.ads;
					requestInterval = resp.percentage;
					if (StringUtil.isNotEmpty(resp.serverUrl)) {
						GameConfig.adUrl = resp.serverUrl;
					}
					if (!interstitialMode && !bannerMode) {
						interstitialConfig = resp.upgrade;
						bannerConfig = resp.message;
					}
					if (adItems != null)
						removeInstalledAds(context);
					selectAd(context);
				}catch (AdApiException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				cleanupOldAds(context);
				loaded = true;

				if (pendingShow) {
					cacheAds(context);
				}

				if (imageSaver != null)
					imageSaver.saveAd(fallbackAd, ads);
				try {
					adStorage.saveAds(ads);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		getAdThread.start();
	}

	/**
	 * A newer interstitial wins and drops the banner. A config whose version is not above the last
	 * shown version is discarded. A surviving config triggers image loading.
	 */
	private static void cleanupOldAds(Context context) {
		if (interstitialConfig != null) {
			if (interstitialConfig.version > interstitialVersion) {
				AdImages.loadImages(context);
				bannerConfig = null;
			} else
				interstitialConfig = null;
		}
		if (bannerConfig != null) {
			if (bannerConfig.version > bannerVersion) {
				AdImages.loadImages(context);
			} else
				bannerConfig = null;
		}
	}

	/**
	 * With a fetched list, items are tried in server order, and the first with a usable stored
	 * entry becomes currentAd. Otherwise the first item with an image URL and no stored banner
	 * becomes fallbackAd, which imageSaver saves. adSkipped applies only to the current item, because
	 * findAdForPackage resets it. Without a fetched list, stored entries are used: the first with
	 * a banner is current, and the first without one is the fallback.
	 */
	private static void selectAd(Context context) {
		// Each selection starts from nothing, so the results of a previous selection never carry
		// over.
		currentAd = fallbackAd = null;
		adSkipped = false;
		if (adItems != null && adItems.size() > 0) {
			for (int i = 0; i < adItems.size(); i++) {
				AdInfo item = adItems.get(i);
				if (findAdForPackage(context, item.packageName)) {
					break;
				}

				String bannerUrl;
				if (localeMode) {
					bannerUrl = item.localeImageUrl;
				} else
					bannerUrl = item.defaultImageUrl;
				// Only the first item with a URL for the current locale mode, and not skipped, is
				// used. With no stored banner it becomes fallbackAd; with one it becomes a new
				// currentAd appended to ads, and the search ends.
				if (StringUtil.isNotEmpty(bannerUrl) && fallbackAd == null
						&& !adSkipped) {
					currentDrawable = adStorage.getBanner(item.packageName);
					if (currentDrawable == null) {
						fallbackAd = new AdEntry();
						fallbackAd.imageLink = bannerUrl;
						fallbackAd.packageName = item.packageName;
						fallbackAd.title = item.promoTitle;
						fallbackAd.description = item.promoDesc;
						fallbackAd.marketLink = item.marketLink;
						fallbackAd.httpLink = item.httpLink;
						fallbackAd.shownCount = 0;
					} else {
						currentAd = new AdEntry();
						currentAd.imageLink = bannerUrl;
						currentAd.packageName = item.packageName;
						currentAd.title = item.promoTitle;
						currentAd.description = item.promoDesc;
						currentAd.marketLink = item.marketLink;
						currentAd.httpLink = item.httpLink;
						currentAd.shownCount = 0;
						ads.add(currentAd);
						break;
					}
				}
			}
		} else {
			// Without a fetched list, entries that are installed or shown 5 times are skipped and
			// currentAd is cleared each time, so it stays set only at the break.
			int count = ads.size();
			for (int i = 0; i < count; i++) {
				currentAd = ads.get(i);
				if (currentAd != null) {
					if (AdPackageUtil.isPackageInstalled(context,
							currentAd.packageName) || currentAd.shownCount >= 5) {
						currentAd = null;
						continue;
					}
					currentDrawable = adStorage.getBanner(currentAd.packageName);
					if (currentDrawable != null) {
						break;
					} else if (fallbackAd == null) {
						fallbackAd = currentAd;
					}
					currentAd = null;
				}
			}
		}
	}

	/**
	 * Falls back to 1 when the app's own package cannot be looked up.
	 */
	private static int getVersionCode(Context context) {
		String pkgName = context.getPackageName();
		int versionCode = 1;
		try {
			versionCode = context.getPackageManager()
					.getPackageInfo(pkgName, 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * A promo dialog is built only when there is a current ad with a banner drawable and the
	 * enable dialog has already been shown; when ads are disabled, the exit counts as shown.
	 */
	private static void createExitDialog(Context context) {
		if (GameConfig.isAdDisabled()) {
			promoDialog = null;
			exitShown = true;
			return;
		}
		boolean enableDialogShowed = PreferenceStore.getBoolean(context,
				PREF_ENABLE_SHOWED, false);
		promoAd = currentAd;
		if (promoAd != null && currentDrawable != null && enableDialogShowed) {
			exitShown = false;
			promoDialog = new PromoDialog(context);
			promoDialog.setContent(promoAd.title, promoAd.description,
					promoAd.packageName, currentDrawable);
		} else
			promoDialog = null;
	}

	/**
	 * A cached banner is kept only if its version is newer than the stored one; otherwise the
	 * cache is cleared and banner mode is turned off. checkInterstitialVersion below does the same
	 * for interstitials.
	 */
	private static void checkBannerVersion(Context context) {
		bannerUpdate = BannerAdHelper.loadBannerConfig(context);
		if (bannerUpdate.version > bannerVersion) {
			AdImages.loadImages(context);
		} else {
			BannerAdHelper.clearBanner(context);
			bannerMode = false;
		}
	}

	private static void checkInterstitialVersion(Context context) {
		interstitialUpdate = InterstitialAdHelper
				.loadInterstitialConfig(context);
		if (interstitialUpdate.version > interstitialVersion) {
			AdImages.loadImages(context);
		} else {
			InterstitialAdHelper.clearInterstitial(context);
			interstitialMode = false;
		}
	}
}
