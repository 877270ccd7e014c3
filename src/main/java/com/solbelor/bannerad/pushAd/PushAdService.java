/*
 * Runs a push-ad check, fetching and notifying only when six hours have passed since the last
 * recorded check and the local hour falls inside a daytime window. onStartCommand reads the last
 * check time from PushAdStore. When no time is recorded or it is older than six hours, it calls
 * fetchAd and schedules the next alarm. Every path ends in stopSelf. fetchAd merges the first
 * server ad flagged for notification with the record saved on disk and decides expiry. It skips
 * installed apps and persists the result through PushAdStore.saveAd.
 */
package com.solbelor.bannerad.pushAd;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solbelor.ads2.AdsManager;
import com.solbelor.ads.api.model.AdInfo;
import com.solbelor.ads.exception.AdApiException;
import com.solbelor.bannerad.AdManager;
import com.solbelor.bannerad.Res;
import com.solbelor.util.GameConfig;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class PushAdService extends Service {
	private AdInfo selectedApp;
	private List<AdInfo> apps;
	private boolean adRequested = false;
	private PushAdInfo adInfo;

	private Bitmap icon;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		adRequested = false;

		if (GameConfig.isAdDisabled()) {
			stopSelf();
			return START_NOT_STICKY;
		}

		long time = 0;
		
		boolean readTimeSucceeded = false;
		try {
			time = PushAdStore.readLastShownTime();
			readTimeSucceeded = true;
		} catch (IOException e) {
			e.printStackTrace();
			if (Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				readTimeSucceeded = true;
			} else {
				readTimeSucceeded = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			readTimeSucceeded = true;
		}

		if (!readTimeSucceeded) {
			stopSelf();
		} else {
			if (time == 0) {
				adRequested = true;
				fetchAd();
				PushAdStore.scheduleAlarm(this.getApplicationContext());
			} else {
				// 21600000 ms is six hours; e.g. a time recorded at 10:00 allows the next fetch
				// only after 16:00. scheduleAlarm records the time on every attempt, even when
				// fetchAd returns early.
				if (time + 21600000 < System.currentTimeMillis()) {
					adRequested = true;
					fetchAd();
					PushAdStore.scheduleAlarm(this.getApplicationContext());
				}
			}
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void fetchAd() {
		Calendar calendar = Calendar.getInstance();
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours 8 through 22 pass; at 23:30 or 07:59 no network call is made, though the caller
		// still saves the time and schedules the alarm.
		if (currentHour < 8 || currentHour > 22) {
			return;
		}
		Context context = this.getApplicationContext();

		try {
			String language = Locale.getDefault().getDisplayLanguage();
			String country = Locale.getDefault().getCountry();
			int sdkVer = Build.VERSION.SDK_INT;
			String pkgName = context.getPackageName();

			AdsManager.instance.refreshSettings(GameConfig.usesAltAdHost());
			apps = AdsManager.instance.loadBannerAds("", language, country,
					sdkVer, pkgName, GameConfig.appId, "").ads;

			this.adInfo = PushAdStore.loadAd();

			// Only the first server ad with needNotification set is chosen; a null or empty result
			// leaves selectedApp null.
			if (apps != null && apps.size() != 0) {
				selectedApp = null;
				for (AdInfo app : apps) {
					if (app.needNotification) {
						selectedApp = app;
						break;
					}
				}
			} else {
				selectedApp = null;
			}

			if (selectedApp == null && adInfo == null) {
				return;
			}

			// A server ad with no saved record starts unexpired. With a saved record, a different
			// package clears the expired flag, and the same package becomes expired if marked
			// appear-once. With no server ad, the saved record is used as is.
			if (selectedApp != null && adInfo == null) {
				adInfo = new PushAdInfo();
				adInfo.info = selectedApp;
			} else if (selectedApp != null && adInfo != null) {
				if (!adInfo.info.packageName.equals(selectedApp.packageName)) {
					adInfo.isExpired = false;
				} else if (selectedApp.appearOnce) {
					adInfo.isExpired = true;
				} else {
					adInfo.isExpired = false;
				}
				adInfo.info = selectedApp;
			}

			// An installed target is saved without a notification, so its state carries to the
			// next run.
			if (isInstalled(adInfo.info.packageName)) {
				PushAdStore.saveAd(adInfo);
				return;
			}

			icon = AdManager.loadBitmap(adInfo.info.iconUrl);
			// An expired ad returns here without being shown or saved.
			if (adInfo.isExpired) {
				return;
			}

			// An appear-once ad is marked expired before saving, so the same package is skipped on
			// later runs; e.g. shown now, then blocked until a different package is selected.
			if (adInfo.info.appearOnce) {
				adInfo.isExpired = true;
			} else {
				adInfo.isExpired = false;
			}

			showNotification();
			PushAdStore.saveAd(adInfo);
		} catch (AdApiException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure, not only an unknown package, is reported as not installed.
	 */
	private boolean isInstalled(String packageName) {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName,
					0);
			if (info != null) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Posts with id 0, so each push ad replaces the previous one; a non-clearable ad also gets
	 * FLAG_NO_CLEAR.
	 */
	private void showNotification() {
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(Res.Drawables.pushAdIcon,
				adInfo.info.title, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		if (!adInfo.info.clearable) {
			notification.flags |= Notification.FLAG_NO_CLEAR;
		}
		RemoteViews rv = new RemoteViews(getPackageName(),
				Res.Layouts.pushAdNotification);
		rv.setImageViewBitmap(Res.Ids.pushAdIconView, icon);
		rv.setTextViewText(Res.Ids.pushAdTitle,
				adInfo.info.title);
		rv.setTextViewText(Res.Ids.pushAdDescription,
				adInfo.info.description);
		notification.contentView = rv;

		String marketLink = adInfo.info.marketLink;
		String httpLink = adInfo.info.httpLink;

		// The click arrives as a broadcast carrying this app's package, both links and the target
		// package; FLAG_UPDATE_CURRENT refreshes the extras of an existing request-code-0 intent.
		Intent notificationIntent = new Intent("com.gamefree.bannerad.PUSH_AD_CLICK");
		notificationIntent.putExtra("data_key_pn", getPackageName());
		notificationIntent
				.putExtra("data_marketlink", marketLink);
		notificationIntent.putExtra("data_httplink", httpLink);
		notificationIntent.putExtra("data_targetpackge", adInfo.info.packageName);

		PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;

		nm.notify(0, notification);
	}
}
