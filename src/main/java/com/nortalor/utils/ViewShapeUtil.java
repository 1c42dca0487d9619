/*
 * Builds a rectangular GradientDrawable from string options, adding a stroke only when isStroke is
 * "1" and falling back to #63AEFC for empty stroke or fill colours.
 */
package com.nortalor.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 描述：shape形状
 */
public class ViewShapeUtil {
    public static GradientDrawable createShape(String isStroke, String strokeWidth, int radius, int color, String strokeColor, String fillColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (isStroke != null && isStroke.equals("1")) {
            int widthStroke = 1;
            if (strokeWidth != null) {
                try {
                    // A non-numeric width is caught and the width stays 1.
                    widthStroke = Integer.parseInt(strokeWidth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String defaultStrokeColor = "#63AEFC";
            int defaultColor = Color.parseColor(defaultStrokeColor);
            if (strokeColor != null && !(strokeColor.equals(""))) {
                defaultColor = Color.parseColor(strokeColor);
            }
            // -1 skips the stroke, either from strokeWidth "-1" or from a colour that parses to
            // 0xFFFFFFFF, such as "#FFFFFF", which equals -1 as an int.
            if (-1 != widthStroke && defaultColor != -1) {
                gradientDrawable.setStroke(widthStroke, defaultColor);
            }
        }
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A radius of -1 leaves the corners square.
        if (-1 != radius) {
            gradientDrawable.setCornerRadius(radius);
        }
        String defaultColorStr = "#63AEFC";
        int defaultColor = Color.parseColor(defaultColorStr);
        if (fillColor != null && !("".equals(fillColor))) {
            // Color.parseColor throws IllegalArgumentException for a malformed colour string, and
            // unlike the width this is not caught.
            defaultColor = Color.parseColor(fillColor);
        }
        gradientDrawable.setColor(defaultColor);
        return gradientDrawable;
    }
}
