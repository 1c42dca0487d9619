package com.nortalor.draw.util;

import android.content.Context;

import com.nortalor.utils.PxUtils;

/**
 * Screen-unit helpers of the map screen.
 */
public class SystemUtils {

    /** dp to pixels, rounded, at the display density of context. */
    public static int dip2px(Context context, float dp) {
        return PxUtils.dip2px(context, dp);
    }
}
