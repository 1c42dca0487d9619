/*
 * Stand-in of the SPRT printer SDK's Utils (com.printer.sdk vendor jar, served by no registry) for
 * SpiritPrinterHelper: scales an image to the paper width.
 */
package com.printer.sdk.utils;

import android.graphics.Bitmap;

public class Utils {
    /** The bitmap scaled to width, its aspect kept. */
    public static Bitmap zoomImage(Bitmap bitmap, int width) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
