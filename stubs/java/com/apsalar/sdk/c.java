/*
 * Stand-in for the Apsalar analytics SDK class com.apsalar.sdk.c (obfuscated names as called by
 * racingmoto.analytics.EventTracker): b = start session, a() = end session, a(name[, key,
 * value]) = log an event. Each call is only logged (tag "Apsalar").
 */
package com.apsalar.sdk;

import android.app.Activity;
import android.util.Log;

public class c {
    public static void b(Activity activity, String key, String secret) {
        Log.i("Apsalar", "startSession");
    }

    public static void a() {
        Log.i("Apsalar", "endSession");
    }

    public static void a(String event) {
        Log.i("Apsalar", "event " + event);
    }

    public static void a(String event, String key, Object value) {
        Log.i("Apsalar", "event " + event + " " + key + "=" + value);
    }
}
