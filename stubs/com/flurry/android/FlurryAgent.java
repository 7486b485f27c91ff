/*
 * Keeps no session or key and sends nothing, unlike Flurry's SDK; each call only writes one debug
 * log line.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent). Nothing is sent
 * anywhere: each call is only written to the log, and only while logging is enabled.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        log("init " + apiKey);
    }

    public static void onStartSession(Context context) {
        log("onStartSession " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        log("onEndSession " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        log("logEvent " + eventName + " " + parameters);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
