/*
 * Static dp-to-pixel conversion.
 */
package com.brivanex.office.software.utils;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Returns dpValue in pixels for the screen density of the context, rounded to the nearest
     * pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 12dp at density 2.75 is 33.0
        // + 0.5, giving 33, and 1.5dp at density 3 is 4.5 + 0.5, giving 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
