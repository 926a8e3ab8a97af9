/*
 * Converts dp to pixels by density, rounded: 10dp at 1.5 gives 15.
 */
package com.sdk.tysdk.utils;

import android.content.Context;

/**
 * Screen units.
 */
public class DimensionUtil {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
