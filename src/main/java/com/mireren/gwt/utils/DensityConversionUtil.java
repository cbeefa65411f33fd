/*
 * Converts dp to pixels with the screen density, rounding by +0.5: 10 dp at density 2.75 gives 28
 * px.
 */
package com.mireren.gwt.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityConversionUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
