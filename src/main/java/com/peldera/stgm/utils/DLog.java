package com.peldera.stgm.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class DLog {

    private static final String TAG = "stgm";

    public static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String message) {
        if (debug) Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
