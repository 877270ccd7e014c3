/*
 * Reads and writes the app's default SharedPreferences, fetched afresh on each call. Every write
 * opens its own editor and commits it synchronously, so the value is stored when the call returns,
 * and writing several keys means several writes. The overloaded get and put, and loadInt and
 * saveInt, delegate to the typed methods. A key written through one form therefore reads back
 * through another form of the same type.
 */
package com.solbelor.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All of the game's saved values, in the app's default preference file. The typed getters and
 * setters, the overloaded get/put and loadInt/saveInt read and write the same entries.
 */
public class PreferenceStore {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(Context context, String key, int defValue) {
		// Reading a key that was stored as another type throws ClassCastException instead of
		// returning defValue.
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void putFloat(Context context, String key, float value) {
		prefs(context).edit().putFloat(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static int get(Context context, String key, int defValue) {
		return getInt(context, key, defValue);
	}

	public static long get(Context context, String key, long defValue) {
		return getLong(context, key, defValue);
	}

	/**
	 * This is the only String reader here; a missing key returns defValue, which may be null.
	 */
	public static String get(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void put(Context context, String key, int value) {
		putInt(context, key, value);
	}

	public static void put(Context context, String key, long value) {
		putLong(context, key, value);
	}

	public static void put(Context context, String key, boolean value) {
		putBoolean(context, key, value);
	}

	public static int loadInt(Context context, String key, int defValue) {
		return getInt(context, key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		putInt(context, key, value);
	}
}
