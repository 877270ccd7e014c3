/*
 * Writes messages to the Android log under one tag: log at debug level, print at info level.
 */
package com.solbelor.adconfig;

import android.util.Log;

public class ConsoleLogger {
    private static final String TAG = "AdConfig";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void print(String message) {
        Log.i(TAG, message);
    }
}
