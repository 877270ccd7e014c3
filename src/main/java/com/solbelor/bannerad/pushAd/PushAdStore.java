/*
 * Persists push-ad state. The user opt-in flag goes to preferences through PreferenceStore. The
 * last check time and the last ad record are JSON files under /sdcard/.gameAd/pushAd.
 * scheduleAlarm records the current time and sets a one-shot wake-up alarm that restarts
 * PushAdService six hours later, keeping the saved time and the alarm in step. adToJson and
 * parseAd share keys and must change together.
 */
package com.solbelor.bannerad.pushAd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solbelor.util.FileUtil;
import com.solbelor.util.prefs.PreferenceStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAdStore {
	public static void setUserEnabled(Context context, boolean enable) {
		PreferenceStore.putBoolean(context, "is_user_enable", enable);
	}

	public static boolean isUserEnabled(Context context) {
		// Defaults to false, so push ads stay off until setUserEnabled(context, true) is called.
		return PreferenceStore.getBoolean(context, "is_user_enable", false);
	}

	public static void saveCurrentTime() {
		long time = System.currentTimeMillis();

		// Writes one JSON object, e.g. {"push_ad_time":123}; if this fails after the delete, no
		// time is recorded and the next check treats it as a first run.
		File file = new File("/sdcard/.gameAd/pushAd/time.dat");
		FileUtil.ensureDir(file);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(
					file));
			writer.write(timeToJson(time));
			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws instead of defaulting so the caller can decide by storage state; lines are joined
	 * without separators before parsing.
	 */
	public static long readLastShownTime() throws IOException, JSONException {
		File file = new File("/sdcard/.gameAd/pushAd/time.dat");

		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file)))) {
			StringBuffer sb = new StringBuffer();
			String temp;
			while ((temp = reader.readLine()) != null) {
				sb.append(temp);
			}
			return parseTime(sb.toString());
		} catch (IOException e) {
			throw e;
		} catch (JSONException e) {
			throw e;
		}
	}

	/**
	 * Returns null when the file is missing or unparseable, which fetchAd treats as no saved ad.
	 */
	public static PushAdInfo loadAd() {
		File file = new File("/sdcard/.gameAd/pushAd/ad.dat");
		FileUtil.ensureDir(file);
		if (file.exists()) {
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(file)))) {
				StringBuffer sb = new StringBuffer();
				String temp;
				while ((temp = reader.readLine()) != null) {
					sb.append(temp);
				}
				return parseAd(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * A null record is ignored; otherwise the file is replaced whole with the current record.
	 */
	public static void saveAd(PushAdInfo pushAdInfo) {
		if (pushAdInfo == null) {
			return;
		}
		File file = new File("/sdcard/.gameAd/pushAd/ad.dat");
		FileUtil.ensureDir(file);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			BufferedWriter writer = new BufferedWriter(new FileWriter(
					file));
			writer.write(adToJson(pushAdInfo));
			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saving the time first means the six-hour gap in onStartCommand counts from this call;
	 * FLAG_CANCEL_CURRENT voids any earlier pending intent, so its old alarm no longer fires.
	 */
	public static void scheduleAlarm(Context context) {
		saveCurrentTime();
		Intent intent = new Intent("com.gamefree.bannerad.ACTION_PUSHAD");
		intent.setClass(context, PushAdService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 1000*60*60*6 = 21,600,000 ms, the same six hours PushAdService checks. The alarm is
		// one-shot, so the chain continues only through each new fetch attempt.
		long time = System.currentTimeMillis() + 1000 * 60 * 60 * 6;

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}

	private static String timeToJson(long time) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("push_ad_time", time);

		return json.toString();
	}

	/**
	 * Throws when the key is missing or not a number.
	 */
	private static long parseTime(String string) throws JSONException {
		JSONObject json = new JSONObject(string);
		return json.getLong("push_ad_time");
	}

	/**
	 * parseAd reads every key written here with a required getter, so dropping one makes the whole
	 * record unloadable.
	 */
	public static String adToJson(PushAdInfo adInfo) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("push_ad_isexpired", adInfo.isExpired);

		json.put("push_ad_gamename", adInfo.info.title);
		json.put("push_ad_packagename",
				adInfo.info.packageName);
		json.put("push_ad_desc", adInfo.info.description);
		json.put("push_ad_iconlink", adInfo.info.iconUrl);
		json.put("push_ad_marketlink", adInfo.info.marketLink);
		json.put("push_ad_httplink", adInfo.info.httpLink);
		json.put("push_ad_isneednotification",
				adInfo.info.needNotification);
		json.put("push_ad_bannerlink", adInfo.info.bannerUrl);
		json.put("push_ad_isappearonce",
				adInfo.info.appearOnce);
		json.put("push_ad_isclearable", adInfo.info.clearable);
		
		return json.toString();
	}

	/**
	 * Any missing or mistyped key throws, and loadAd then returns null.
	 */
	private static PushAdInfo parseAd(String string) throws JSONException {
		PushAdInfo ad = new PushAdInfo();
		JSONObject json = new JSONObject(string);
		ad.isExpired = json.getBoolean("push_ad_isexpired");

		ad.info.title = json.getString("push_ad_gamename");
		ad.info.packageName = json
				.getString("push_ad_packagename");
		ad.info.description = json.getString("push_ad_desc");
		ad.info.iconUrl = json.getString("push_ad_iconlink");
		ad.info.marketLink = json
				.getString("push_ad_marketlink");
		ad.info.httpLink = json
				.getString("push_ad_httplink");
		ad.info.needNotification = json
				.getBoolean("push_ad_isneednotification");
		ad.info.bannerUrl = json
				.getString("push_ad_bannerlink");
		ad.info.appearOnce = json
				.getBoolean("push_ad_isappearonce");
		ad.info.clearable = json.getBoolean("push_ad_isclearable");

		return ad;
	}
}
