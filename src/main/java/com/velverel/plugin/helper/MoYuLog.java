/*
 * Writes the plugins' info messages to the Android log under one fixed tag.
 */
package com.velverel.plugin.helper;

import android.util.Log;

/** The plugins' info log. */
public class MoYuLog {
    private static final String TAG = "MoYuLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
