/*
 * A LinearLayout that claims every touch gesture for itself, so none of its children ever receive
 * touch input.
 */
package com.nortalor.draw.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollLinearLayout extends LinearLayout {
    private String TAG="InterceptScrollLinearLayout";

    public InterceptScrollLinearLayout(Context context) {
        super(context);
    }

    public InterceptScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Logs at error level on every intercepted event, which includes each move event of a
        // drag.
        Log.e(TAG, "onInterceptTouchEvent");
        // Returning true for every event, including the first down event, sends the whole gesture
        // to this layout's own onTouchEvent instead of its children.
        return true;
    }
}
