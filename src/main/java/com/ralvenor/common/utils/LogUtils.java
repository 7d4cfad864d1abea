/*
 * Sends debug and error lines under one shared tag; String.valueOf turns a null message into the
 * text null.
 */
package com.ralvenor.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ralvenorPlatform";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
