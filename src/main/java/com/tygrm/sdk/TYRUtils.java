package com.tygrm.sdk;

import android.content.Context;

/**
 * Helpers of the game-side SDK core.
 */
public class TYRUtils {
    /** The game's name: the app's label. */
    public static String getGameName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
