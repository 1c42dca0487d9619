package com.nortalor.draw.util;

import android.content.Context;

/**
 * Screen-unit helpers of the map screen.
 */
public class SystemUtils {

    /** dp to pixels, rounded, at the display density of context. */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
