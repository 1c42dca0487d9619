/*
 * A LinearLayout subclass that adds no behaviour; its three constructors only forward to the
 * matching LinearLayout ones, so it can be created in code or inflated from XML.
 */
package com.nortalor.draw.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
