/*
 * Stand-in for the game engine, a native library in the real build that is not part of this
 * project. It receives each plugin result and logs it under its own tag.
 */
package com.velverel.engine;

import android.util.Log;

public class GameEngine {
    public static final String TAG = "GameEngine";

    public static void onPluginResult(int requestCode, int resultCode, String result) {
        Log.i(TAG, "result " + requestCode + " " + resultCode + " " + result);
    }
}
