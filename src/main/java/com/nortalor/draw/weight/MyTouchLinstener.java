/*
 * Mirrors every touch on the view it is attached to into the activity's HorizontalScrollView, so
 * both the view and the scroll view react to the same gesture.
 */
package com.nortalor.draw.weight;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.seltaza.NewOutworkCloudZyGas.R;

public class MyTouchLinstener implements View.OnTouchListener {
    private Activity activity;
    public MyTouchLinstener(Activity activity) {
        this.activity=activity;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Looked up again on every event; if the activity's layout has no h_scrollView, this
        // returns null and the next line throws.
        HorizontalScrollView horizontalScrollView=this.activity.findViewById(R.id.h_scrollView);
     horizontalScrollView.onTouchEvent(motionEvent);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
