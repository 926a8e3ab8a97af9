/*
 * Sends the SDK's error logs to Android's Log.e under the given tag.
 */
package com.sdk.tysdk.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LG {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
