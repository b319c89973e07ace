// Replacement for the Soomla store core's log helpers.
package com.soomla;

import android.util.Log;

public class SoomlaUtils {

    public static void LogDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }
}
